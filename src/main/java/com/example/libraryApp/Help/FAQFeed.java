/*
 * Builds the fixed content of the help screens from string resources, as two lists of FAQItem
 * objects: questions with their answers, and titled instructions with their steps. Each FAQ item
 * carries a single answer string, while each instruction carries its steps in display order, and
 * InstructionAdapter renders those steps as numbered child rows. The Activity is used only to
 * resolve the string resources. Each call creates new lists, so a caller can keep or change its
 * result without touching lists returned by earlier calls.
 */
package com.example.libraryApp.Help;

import android.app.Activity;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class FAQFeed {

    /**
     * Returns ten items, q1 to q10 in that order. Each answer is wrapped in its own one-element
     * list because FAQItem stores answers as a list, so every FAQ group expands to exactly one
     * child row.
     */
    public static ArrayList<FAQItem> loadFAQ(Activity activity){

        ArrayList<String> answerQ1 = new ArrayList<>();
        answerQ1.add(activity.getString(R.string.ans_auth));
        FAQItem q1=new FAQItem(activity.getString(R.string.faq_auth),answerQ1);

        ArrayList<String> answerQ2=new ArrayList<>();
        answerQ2.add(activity.getString(R.string.ans_ticket));
        FAQItem q2=new FAQItem(activity.getString(R.string.faq_ticket),answerQ2);

        ArrayList<String> answerQ3=new ArrayList<>();
        answerQ3.add(activity.getString(R.string.ans_number));
        FAQItem q3=new FAQItem(activity.getString(R.string.faq_number),answerQ3);

        ArrayList<String> answerQ4=new ArrayList<>();
        answerQ4.add(activity.getString(R.string.ans_reg));
        FAQItem q4=new FAQItem(activity.getString(R.string.faq_reg),answerQ4);

        ArrayList<String> answerQ5=new ArrayList<>();
        answerQ5.add(activity.getString(R.string.ans_get_ticket));
        FAQItem q5=new FAQItem(activity.getString(R.string.faq_get_ticket),answerQ5);

        ArrayList<String> answerQ6=new ArrayList<>();
        answerQ6.add(activity.getString(R.string.ans_account));
        FAQItem q6=new FAQItem(activity.getString(R.string.faq_account),answerQ6);

        ArrayList<String> answerQ7=new ArrayList<>();
        answerQ7.add(activity.getString(R.string.ans_search));
        FAQItem q7=new FAQItem(activity.getString(R.string.faq_search),answerQ7);

        ArrayList<String> answerQ8=new ArrayList<>();
        answerQ8.add(activity.getString(R.string.ans_db));
        FAQItem q8=new FAQItem(activity.getString(R.string.faq_db),answerQ8);

        ArrayList<String> answerQ9=new ArrayList<>();
        answerQ9.add(activity.getString(R.string.ans_book));
        FAQItem q9=new FAQItem(activity.getString(R.string.faq_book),answerQ9);

        ArrayList<String> answerQ10=new ArrayList<>();
        answerQ10.add(activity.getString(R.string.ans_consult));
        FAQItem q10=new FAQItem(activity.getString(R.string.faq_consult),answerQ10);

        // The add order sets each question's position, and FAQAdapter shows groups by list
        // position, so q1 is the first group on screen. To move a question, change its place in
        // this sequence; renaming its variable changes nothing.
        ArrayList<FAQItem> faqs= new ArrayList<>();
        faqs.add(q1);
        faqs.add(q2);
        faqs.add(q3);
        faqs.add(q4);
        faqs.add(q5);
        faqs.add(q6);
        faqs.add(q7);
        faqs.add(q8);
        faqs.add(q9);
        faqs.add(q10);

        return faqs;

    }

    /**
     * Returns five instructions, each titled by a resource string and holding its steps as child
     * strings: nine steps for the first and four for each of the other four.
     */
    public static ArrayList<FAQItem> loadInstructions(Activity activity){

        // Steps must be added in the order they should appear, because InstructionAdapter numbers
        // each step from its index in this list. The first string added is shown as step 1 and the
        // ninth as step 9, so inserting a step in the middle renumbers every step after it.
        ArrayList<String> stepsInstruction1 = new ArrayList<>();
        stepsInstruction1.add(activity.getString(R.string.instr_auth_step1));
        stepsInstruction1.add(activity.getString(R.string.instr_auth_step2));
        stepsInstruction1.add(activity.getString(R.string.instr_auth_step3));
        stepsInstruction1.add(activity.getString(R.string.instr_auth_step4));
        stepsInstruction1.add(activity.getString(R.string.instr_auth_step5));
        stepsInstruction1.add(activity.getString(R.string.instr_auth_step6));
        stepsInstruction1.add(activity.getString(R.string.instr_auth_step7));
        stepsInstruction1.add(activity.getString(R.string.instr_auth_step8));
        stepsInstruction1.add(activity.getString(R.string.instr_auth_step9));
        FAQItem instruction1=new FAQItem(activity.getString(R.string.instr_auth),stepsInstruction1);

        ArrayList<String> stepsInstruction2= new ArrayList<>();
        stepsInstruction2.add(activity.getString(R.string.instr_reg_step1));
        stepsInstruction2.add(activity.getString(R.string.instr_reg_step2));
        stepsInstruction2.add(activity.getString(R.string.instr_reg_step3));
        stepsInstruction2.add(activity.getString(R.string.instr_reg_step4));
        FAQItem instruction2=new FAQItem(activity.getString(R.string.instr_reg),stepsInstruction2);

        ArrayList<String> stepsInstruction3 =new ArrayList<>();
        stepsInstruction3.add(activity.getString(R.string.instr_ticket_step1));
        stepsInstruction3.add(activity.getString(R.string.instr_ticket_step2));
        stepsInstruction3.add(activity.getString(R.string.instr_ticket_step3));
        stepsInstruction3.add(activity.getString(R.string.instr_ticket_step4));
        FAQItem instruction3=new FAQItem(activity.getString(R.string.instr_ticket),stepsInstruction3);

        ArrayList<String> stepsInstruction4=new ArrayList<>();
        stepsInstruction4.add(activity.getString(R.string.instr_search_step1));
        stepsInstruction4.add(activity.getString(R.string.instr_search_step2));
        stepsInstruction4.add(activity.getString(R.string.instr_search_step3));
        stepsInstruction4.add(activity.getString(R.string.instr_search_step4));
        FAQItem instruction4=new FAQItem(activity.getString(R.string.instr_search),stepsInstruction4);

        ArrayList<String> stepsInstruction5=new ArrayList<>();
        stepsInstruction5.add(activity.getString(R.string.instr_consult_step1));
        stepsInstruction5.add(activity.getString(R.string.instr_consult_step2));
        stepsInstruction5.add(activity.getString(R.string.instr_consult_step3));
        stepsInstruction5.add(activity.getString(R.string.instr_consult_step4));
        FAQItem instruction5=new FAQItem(activity.getString(R.string.instr_consult),stepsInstruction5);

        // As with the FAQ list, the add order here is the group order on screen, with instruction1
        // first and instruction5 last.
        ArrayList<FAQItem> instructions= new ArrayList<>();
        instructions.add(instruction1);
        instructions.add(instruction2);
        instructions.add(instruction3);
        instructions.add(instruction4);
        instructions.add(instruction5);

        return instructions;

    }

}
