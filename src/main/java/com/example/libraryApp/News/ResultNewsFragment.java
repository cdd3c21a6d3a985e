/*
 * Shows a list of news items handed in through the fragment arguments, without fetching anything
 * itself. onCreateView reads a serialized NewsList under the key "News", keeps its maximum size
 * and items, and binds the items to a ListView through NewsListViewAdapter. Both a tap on a row
 * and a click from the adapter's read-more listener go to the adapter's moreInfo with the clicked
 * view's ViewHolder tag.
 */
package com.example.libraryApp.News;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class ResultNewsFragment extends Fragment {

    public static final String FRAGMENT_USER_MESSAGES = "ResultNews";
    View.OnClickListener mReadMoreListener;
    ArrayList<NewsItem> mNewsItems;
    NewsListViewAdapter mNewsListViewAdapter;
    NewsTask mNewsTask;
    NewsList mNewsList;
    ResultNewsFragment fragment;
    View footer;
    int maxSize;

    public ResultNewsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        // Inflated without a parent so it can be attached to the list as a footer below.
        footer = inflater.inflate(R.layout.fragment_task_load, null);

        ListView newsListView = (ListView) rootView.findViewById(R.id.newsListView);
        // getArguments() must hold a Serializable NewsList under "News"; without it this line
        // throws and no view is built.
        mNewsList = (NewsList) getArguments().getSerializable("News");
        maxSize = mNewsList.getMaxSize();
        mNewsItems = mNewsList.getNewsList();

        // Added before setAdapter, which older platform versions require; the false flag makes the
        // footer unselectable.
        newsListView.addFooterView(footer, null, false);

        mReadMoreListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is passed as 0 here, unlike the row tap below, so the adapter finds the
                // row only through the clicked view's ViewHolder tag.
                mNewsListViewAdapter.moreInfo((NewsListViewAdapter.ViewHolder) v.getTag(), 0, null);
            }
        };

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mNewsListViewAdapter.moreInfo((NewsListViewAdapter.ViewHolder) view.getTag(), position, null);
            }
        });
        // Created after both listeners exist; the listeners read mNewsListViewAdapter only when
        // clicked, by which time it has been assigned.
        mNewsListViewAdapter = new NewsListViewAdapter(getActivity(), mNewsItems, mReadMoreListener, null);
        newsListView.setAdapter(mNewsListViewAdapter);

        fragment = this;

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
