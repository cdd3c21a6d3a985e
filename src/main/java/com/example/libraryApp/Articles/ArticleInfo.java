/*
 * Holds one article's date, title and body text plus a numeric id; the text fields are public and
 * also exposed through getters.
 */
package com.example.libraryApp.Articles;

public class ArticleInfo {
    private int article_id;
    public String dateText;
    public String titleText;
    public String articleText;

    public String getDate() {
        return dateText;
    }

    public String getTitle() {
        return titleText;
    }

    public String getArticle() {
        return articleText;
    }

    public int getId(){
        return article_id;
    }

    public void setId(int id){
        article_id = id;
    }
}
