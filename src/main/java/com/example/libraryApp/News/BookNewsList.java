/*
 * Pairs one page of parsed book news items with the total count the server reports, so a task can
 * both append the page and update the adapter's paging limit.
 */
package com.example.libraryApp.News;

import java.io.Serializable;
import java.util.ArrayList;

public class BookNewsList implements Serializable {
    ArrayList<BookNewsItem> mBookNewsItems;
    int mMaxSize;

    public BookNewsList(ArrayList<BookNewsItem> items, int maxSize) {
        this.mBookNewsItems = items;
        this.mMaxSize = maxSize;
    }

    public ArrayList<BookNewsItem> getMessages() {
        return mBookNewsItems;
    }

    public int getMaxSize() {
        return mMaxSize;
    }

}
