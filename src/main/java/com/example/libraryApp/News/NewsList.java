/*
 * Serializable page of news items with mMaxSize, which NewsTask copies into the adapter to tell
 * when paging should stop.
 */
package com.example.libraryApp.News;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsList implements Serializable {

	int mMaxSize;
	ArrayList<NewsItem> mNewsList = new ArrayList<NewsItem>();

	public NewsList(ArrayList<NewsItem> newsList, int maxSize){
		mNewsList = newsList;
		mMaxSize = maxSize;
	}

	public int getMaxSize() {
		return mMaxSize;
	}

	public ArrayList<NewsItem> getNewsList() {
		return mNewsList;
	}
}
