package com.example.libraryApp.Consult;

import java.io.Serializable;

/**
 * One message of the consultation: type 0 is the reader's question, 1 the librarian's answer;
 * date is the time as shown.
 */
public class ChatItem implements Serializable {
    private String mText;
    private int mType;
    private String mDate;

    public ChatItem(String text, int type, String date) {
        mText = text;
        mType = type;
        mDate = date;
    }

    public String getText() {
        return mText;
    }

    public int getType() {
        return mType;
    }

    public String getDate() {
        return mDate;
    }
}
