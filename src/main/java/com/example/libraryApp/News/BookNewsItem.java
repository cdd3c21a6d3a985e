/*
 * Holds one book news entry as parsed from the server, along with a shortened preview of its text
 * that the constructor builds once. It is Serializable so lists of items can go into fragment
 * arguments.
 */
package com.example.libraryApp.News;

import java.io.Serializable;

public class BookNewsItem implements Serializable {
    String mShortBody;
    String title;
    String text;
    String subText;
    String date;
    String url;

    boolean watched;
    static final private int BODY_LENGTH = 150;

    public BookNewsItem(String title, String text, String subText, String date, String url, boolean watched) {
        this.title = title;
        this.text = text;
        this.subText = subText;
        this.date = date;
        this.url = url;
        this.watched = watched;
        setShortBody(text);
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getSubText() {
        return subText;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public String getShortBody() {
        return mShortBody;
    }

    // Cuts the body at the first space or period after BODY_LENGTH characters
    public void setShortBody(String body) {
        // A body under 150 characters, or one with neither a space nor a period after that point,
        // leaves mShortBody null, and the adapter then shows the full text. A null body throws
        // NullPointerException.
        if (body.length()>=BODY_LENGTH) {
            String mBody = body.substring(BODY_LENGTH,body.length());
            int n = mBody.indexOf(" ");
            int m = mBody.indexOf(".");
            // The cut falls at whichever of a space or a period comes first after 150 characters;
            // a space is dropped and a period is kept. For a 200 character body with a space at
            // index 155, n is 5 and the preview is the first 155 characters plus an ellipsis.
            if (n!=-1 && (m==-1 || n<=m)) {
                mShortBody = body.substring(0,BODY_LENGTH+n) + "...";
            } else if (m!=-1 && (n==-1 || m<=n)) {
                mShortBody = body.substring(0,BODY_LENGTH+m+1) + "...";
            }
        }
    }
}
