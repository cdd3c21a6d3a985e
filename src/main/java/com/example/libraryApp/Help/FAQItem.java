/*
 * Pairs a question or title with its list of answer lines, which the Help adapters read by index;
 * the stored list is the one passed in.
 */
package com.example.libraryApp.Help;

import java.util.ArrayList;

public class FAQItem {

    private String mQuestion;
    private ArrayList<String> mAnswer;

    public FAQItem(String question, ArrayList<String> answer){
        mQuestion=question;
        mAnswer=answer;
    }

    public String getQusetion(){
        return mQuestion;
    }

    public ArrayList<String> getAnswer(){
        return mAnswer;
    }

    public String getAnswerItem(int pos){
        return mAnswer.get(pos);
    }

}
