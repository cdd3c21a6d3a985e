package com.example.libraryApp.About;

/**
 * One row of an about group: title, subhead, text and e-mail (any may be null) and an icon
 * resource, 0 for none.
 */
public class AboutItem {
    public String subhead;
    private String title;
    private String text;
    private String email;
    private int icon;

    public AboutItem(String title, String subhead, String text, String email, int icon) {
        this.title = title;
        this.subhead = subhead;
        this.text = text;
        this.email = email;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubhead() {
        return subhead;
    }

    public String getText() {
        return text;
    }

    public String getEmail() {
        return email;
    }

    public int getIcon() {
        return icon;
    }
}
