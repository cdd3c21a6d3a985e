/*
 * Holds a list of ArticleInfo entries under one group caption; both stay null until their setters
 * are called.
 */
package com.example.libraryApp.Articles;

import java.util.ArrayList;

public class ArticleInfoGroup {
    private ArrayList<ArticleInfo> items;
    private String textGroup;

    public ArrayList<ArticleInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ArticleInfo> items) {
        this.items = items;
    }

    public String getTextGroup() {
        return textGroup;
    }

    public void setTextGroup(String textGroup) {
        this.textGroup = textGroup;
    }

}
