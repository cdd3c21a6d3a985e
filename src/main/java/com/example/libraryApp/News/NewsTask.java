/*
 * Fetches one page of news with pictures off the main thread and appends it to the adapter. The
 * page is the rest up to mMaxSize from mStart, capped at 10: start 30 and max 35 asks for 5 items
 * from 30, and start equal to max returns null and changes nothing. On a result, the adapter gets
 * the items and the response's max size, is refreshed, and goes to the callback.
 */
package com.example.libraryApp.News;

import android.os.AsyncTask;

public class NewsTask extends AsyncTask<Integer, Void, NewsList>{
	
	NewsListViewAdapter mAdapter;
	int mStart, mMaxSize;
	NewsFeedFragment.NewsTaskCallback mCallback;
	
	public NewsTask(NewsListViewAdapter listViewAdapter, int start,
			int maxSize, NewsFeedFragment.NewsTaskCallback callback) {
		this.mAdapter = listViewAdapter;
		this.mStart = start;
		this.mMaxSize = maxSize;
		this.mCallback = callback;
	}

	@Override
	protected NewsList doInBackground(Integer... arg0) {
		
		if (mMaxSize - mStart == 0){
			return null;
		}

		NewsFeed newsFeedClients = new NewsFeed();
		String questionsJSON;
		
		if (mMaxSize - mStart > 10){
			questionsJSON = newsFeedClients.getJSON(newsFeedClients
						.setNewsWithPicRequest(mStart, 10));
		}
		else{
			questionsJSON = newsFeedClients.getJSON(newsFeedClients
					.setNewsWithPicRequest(mStart, mMaxSize - mStart));
		}
		
		
		NewsList moreNews = newsFeedClients.parseNewsWithPicJSON(questionsJSON);
		return moreNews;
	}

	@Override
	protected void onPostExecute(NewsList result) {
		super.onPostExecute(result);
		if (result != null){
		mAdapter.add(result.getNewsList());
		mAdapter.setMaxSize(result.getMaxSize());
		mAdapter.notifyDataSetChanged();
		mCallback.saveNews(mAdapter); 
		}	
	}


}
