/*
 * Shows a paged list of book news. The first page of up to ten items is fetched when the view is
 * built, and more pages are fetched as the user scrolls to the end of the list. Each fetch runs in
 * a BookNewsTask that appends to the adapter, which holds the same item list as mMessages, and
 * then hands the adapter to the host activity through BookNewsTaskCallback. Tapping a row toggles
 * its full text through the adapter, and tapping a picture stacks a BookNewsFullImageFragment over
 * the feed.
 */
package com.example.libraryApp.News;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class BookNewsFeedFragment extends Fragment {
    /**
     * Set from the host activity in onAttach and cleared in onDetach; each new BookNewsTask
     * captures the value current when it is created.
     */
    private BookNewsTaskCallback mCallback;
    BookNewsListViewAdapter mBookNewsListViewAdapter;
    ArrayList<BookNewsItem> mMessages = new ArrayList<>();

    BookNewsList messageList;
    BookNewsTask mBookNewsTask;
    Integer size;
    View footer;
    int maxSize;

    View.OnClickListener _listener;
    View.OnClickListener _imageClickListener;

    public static final String EXTRA_BOOK_NEWS = "NewsList";
    public static final String FRAGMENT_NEWS = "News";
    public static final int REQUEST_IMAGE = 0;
    public static final String EXTRA_MAX_SIZE = "MaxSize";

    /**
     * The arguments carry the items already loaded and the total to page up to. onCreateView reads
     * both from the arguments, so the fragment needs to be built through this method.
     */
    public static BookNewsFeedFragment newInstance(ArrayList<BookNewsItem> messageList, int maxSize) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_BOOK_NEWS, messageList);
        args.putInt(EXTRA_MAX_SIZE, maxSize);
        BookNewsFeedFragment fragment = new BookNewsFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface BookNewsTaskCallback {
        void saveBookNews(BookNewsListViewAdapter adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity has to implement BookNewsTaskCallback, or this cast throws
        // ClassCastException.
        mCallback = (BookNewsTaskCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);

        // The loading footer is added as not selectable, and onScroll removes it once the adapter
        // holds every item.
        footer = inflater.inflate(R.layout.fragment_task_load, null);
        final ListView messagesListView = (ListView) rootView.findViewById(R.id.newsListView);
        RelativeLayout empty = (RelativeLayout) rootView.findViewById(R.id.emptyNewsLayout);
        messagesListView.setEmptyView(empty);

        maxSize = getArguments().getInt(EXTRA_MAX_SIZE);
        // The adapter is built on this same list object, so items appended by tasks are also here
        // for the picture click lookup.
        mMessages = (ArrayList) getArguments().getSerializable(EXTRA_BOOK_NEWS);

        messagesListView.addFooterView(footer, null, false);

        messagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences prefs = getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
                // Passes the stored user id only when present, so the adapter reports a statistic
                // only for identified users.
                if(prefs.contains("KemrslId")) {
                    mBookNewsListViewAdapter.moreInfo((BookNewsListViewAdapter.ViewHolder) view.getTag(), position, prefs.getString("KemrslId", ""));
                } else mBookNewsListViewAdapter.moreInfo((BookNewsListViewAdapter.ViewHolder) view.getTag(), position, null);
            }
        });

        _imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The picture view's tag holds its row position, which the adapter sets in
                // getView.
                Fragment newFragment = BookNewsFullImageFragment.newInstance(mMessages.get((Integer)v.getTag()).getUrl());
                newFragment.setTargetFragment(BookNewsFeedFragment.this, REQUEST_IMAGE);
                // Added on top of content_frame rather than replacing it, and put on the back
                // stack so the full image fragment can pop itself on tap.
                fm.beginTransaction().add(R.id.content_frame, newFragment).addToBackStack(FRAGMENT_NEWS).commit();
            }
        };

        mBookNewsListViewAdapter = new BookNewsListViewAdapter(getActivity(), mMessages, _listener, _imageClickListener, maxSize);

        messagesListView.setAdapter(mBookNewsListViewAdapter);
        // Fetches only when the adapter is empty, so a fragment rebuilt with items already loaded
        // does not fetch the first page again.
        loadBookNews(mBookNewsListViewAdapter);

        messagesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A page is wanted only while the adapter holds fewer items than the server's
                // total; once they match, the footer is removed. For example, with 10 loaded and a
                // total of 35, reaching the end starts a task from 10 that asks for 10 more, and
                // at 30 it asks for the last 5.
                if (mBookNewsListViewAdapter.getMaxSize() != mBookNewsListViewAdapter.getCount()) {
                    boolean last;
                    if ((firstVisibleItem + visibleItemCount) < totalItemCount) {
                        last = false;
                    } else {
                        last = true;
                    }
                    // The end is reached when the last visible position touches totalItemCount,
                    // and the threshold of 10 stops a short list from starting more loads.
                    if (last && (totalItemCount >= 10)) {
                        if (mBookNewsTask != null) {
                            // Only one page request runs at a time, because a new task starts only
                            // after the previous one has finished.
                            if (mBookNewsTask.getStatus() == AsyncTask.Status.FINISHED) {
                                mBookNewsTask = new BookNewsTask(mBookNewsListViewAdapter, mBookNewsListViewAdapter.getCount(), mBookNewsListViewAdapter.getMaxSize(), mCallback);
                                mBookNewsTask.execute(totalItemCount);
                            }
                        } else {
                            mBookNewsTask = new BookNewsTask(mBookNewsListViewAdapter, mBookNewsListViewAdapter.getCount(), mBookNewsListViewAdapter.getMaxSize(), mCallback);
                            mBookNewsTask.execute(totalItemCount);
                        }
                    }
                } else messagesListView.removeFooterView(footer);
            }
        });

        return rootView;

    }


    /**
     * Requests from position 0 with a limit of 10, so at most 10 items come back whatever the real
     * total is. The real total arrives with the result and replaces the adapter's limit.
     */
    public void loadBookNews(BookNewsListViewAdapter adapter) {
        if (adapter.getCount() == 0) {
            mBookNewsTask = new BookNewsTask(adapter, 0, 10, mCallback);
            mBookNewsTask.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
