/*
 * Fetches one page of book news off the main thread and appends it to the adapter on the main
 * thread. The page starts at mStart and holds at most ten items, and no more than the remaining
 * mMaxSize - mStart. The result's total then replaces the adapter's limit, and the host gets the
 * adapter to save.
 */
package com.example.libraryApp.News;

import android.os.AsyncTask;

public class BookNewsTask extends AsyncTask<Integer, Void, BookNewsList> {
    int mStart;
    int mMaxSize;
    BookNewsListViewAdapter mAdapter;
    BookNewsFeedFragment.BookNewsTaskCallback mCallback;

    public BookNewsTask(BookNewsListViewAdapter adapter, int start, int maxSize, BookNewsFeedFragment.BookNewsTaskCallback callback) {
        mAdapter = adapter;
        mStart = start;
        mMaxSize = maxSize;
        mCallback = callback;
    }

    @Override
    protected BookNewsList doInBackground(Integer... params) {
        BookNewsList list;
        int count = mMaxSize - mStart;
        // No items remain, so nothing is requested and onPostExecute does nothing.
        if (count==0) return null;
        NewsFeed newsFeed = new NewsFeed();
        String jsonData;
        // Asks for at most 10 items: with start 20 and a total of 25, count is 5 and all 5 are
        // requested.
        if (count > 10) jsonData = newsFeed.getJSON(newsFeed.setBookNewsRequest(mStart,10));
        else jsonData = newsFeed.getJSON(newsFeed.setBookNewsRequest(mStart,count));
        list = newsFeed.parseBookNewsJSON(jsonData);
        return list;
    }

    @Override
    protected void onPostExecute(BookNewsList list) {
        super.onPostExecute(list);
        // A null result, from an empty remainder or an unreadable response, leaves the adapter
        // unchanged.
        if (list!=null) {
            mAdapter.add(list.getMessages());
            mAdapter.setMaxSize(list.getMaxSize());
            mAdapter.notifyDataSetChanged();
            mCallback.saveBookNews(mAdapter);
        }
    }
}
