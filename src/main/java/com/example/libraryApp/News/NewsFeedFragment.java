/*
 * Shows a paged list of news items and asks for more pages as the user scrolls near the end. The
 * list from the arguments goes to NewsListViewAdapter, which keeps and grows that same list, so
 * the image listener can index mNewsItems by row position. loadNews starts a first NewsTask when
 * the list is empty, and the scroll listener starts later ones, one at a time, until the adapter
 * count equals its max size. Each finished task appends its items and passes the adapter to the
 * host activity.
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

public class NewsFeedFragment extends Fragment {

	 public static final String FRAGMENT_NEWS = "News";
	 public static final String EXTRA_NEWS = "NewsList";
	 public final static String EXTRA_MAX_SIZE = "MaxSize";
	 /**
	  * Set in onAttach and cleared in onDetach; a NewsTask keeps the callback it was built with,
	  * even after this field is cleared.
	  */
	 private NewsTaskCallback mCallback; 
	 
	 public static NewsFeedFragment newInstance(ArrayList<NewsItem> news, int maxSize) {
	  Bundle args = new Bundle();
	  args.putSerializable(EXTRA_NEWS, news);
	  args.putInt(EXTRA_MAX_SIZE, maxSize);
	  NewsFeedFragment fragment = new NewsFeedFragment();
	  fragment.setArguments(args);
	  return fragment;
	 }
	  
	 @Override
	 public void onAttach(Activity activity) {
	  super.onAttach(activity);
	  mCallback = (NewsTaskCallback) activity;
	 }

	 public interface NewsTaskCallback{
	  public void saveNews(NewsListViewAdapter listViewAdapter); 
	 }
	 
	 @Override
	 public void onDetach() {
     super.onDetach();
     mCallback=null;
	 }
	 
	 NewsListViewAdapter mNewsListViewAdapter;
	 NewsList mNewsList;
	 NewsTask mNewsTask;
	 View.OnClickListener _imageClickListener;
	 View.OnClickListener mReadMoreListener;
	 int maxSize;
	 
	 View footer;
	 ArrayList<NewsItem> mNewsItems = new ArrayList<NewsItem>();

	 public static final int REQUEST_IMAGE = 0;

	 @SuppressWarnings("unchecked")
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  if (getArguments().getSerializable(EXTRA_NEWS) != null) {
	   mNewsItems = (ArrayList<NewsItem>) getArguments().getSerializable(EXTRA_NEWS);
	  }
	  maxSize = getArguments().getInt(EXTRA_MAX_SIZE);
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	   Bundle savedInstanceState)
	 {
	  View rootView = inflater.inflate(R.layout.fragment_news, container, false);
	  // Inflated with no parent and added below as a footer that cannot be selected, so taps on it
	  // never reach the item click listener.
	  footer = inflater.inflate(R.layout.fragment_task_load, null);
	  
	  final RelativeLayout empty = (RelativeLayout) rootView.findViewById(R.id.emptyNewsLayout);
	  final ListView newsListView = (ListView) rootView.findViewById(R.id.newsListView);
	  newsListView.setEmptyView(empty);
	  newsListView.addFooterView(footer, null, false);
	  
	  /*set short news to expanded*/
	  newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	   @Override
	   public void onItemClick(AdapterView<?> parent, View view, int position,
	     long id) {
	    // The stored card id, if any, is passed so that expanding a row also records a statistic;
	    // without it null is passed and nothing is recorded.
	    SharedPreferences preferences = getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
	    if (preferences.contains("KemrslId")){
	     mNewsListViewAdapter.moreInfo((NewsListViewAdapter.ViewHolder) view.getTag(), position, preferences.getString("KemrslId", "")); 
	    }
	    else{
	     mNewsListViewAdapter.moreInfo((NewsListViewAdapter.ViewHolder) view.getTag(), position, null);	
	    }
	   }
	  });
	
	  // The read-more label carries the row's view holder as its tag, so it expands the row as a
	  // tap on the row does.
	  mReadMoreListener = new View.OnClickListener(){
	   public void onClick(View v) {
	    int position = newsListView.getPositionForView(v);
	    newsListView.performItemClick(v, position, position);
	   }
	  };

	  _imageClickListener = new View.OnClickListener(){
	   public void onClick(View v) {
	    FragmentManager fm = getActivity().getSupportFragmentManager();
	    // The image view's tag holds the row position set in getView; the first URL of that item
	    // is opened.
	    Fragment fragment = BookNewsFullImageFragment.newInstance(mNewsItems.get((Integer) v.getTag()).getURL(0));
	    fragment.setTargetFragment(NewsFeedFragment.this, REQUEST_IMAGE);
	    // Added over the content frame rather than replacing it, and put on the back stack so Back
	    // returns to the list.
	    fm.beginTransaction().add(R.id.content_frame, fragment).addToBackStack(FRAGMENT_NEWS).commit();
	   }
	  };
	  
	  mNewsListViewAdapter = new NewsListViewAdapter(this.getActivity(), mNewsItems, mReadMoreListener, _imageClickListener);  
	  mNewsListViewAdapter.setMaxSize(maxSize);
	  newsListView.setAdapter(mNewsListViewAdapter);
	  loadNews(mNewsListViewAdapter);
	  
	  
	  newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
	   
	   @Override
	   public void onScrollStateChanged(AbsListView view, int scrollState) {
	   }
	   
	   @Override
	   public void onScroll(AbsListView view, int firstVisibleItem,
	     int visibleItemCount, int totalItemCount) {

	    if (mNewsListViewAdapter.getMaxSize()!=mNewsListViewAdapter.getCount()){

	    boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

	    // The last visible row must be the last row, and totalItemCount counts the footer, so 10
	    // loaded items give 11; for example, first 5 with 6 visible gives 11 >= 11.
	    if(loadMore&&totalItemCount >= 10) {
	    
	    // Scroll events arrive many times per gesture, so a new task starts only when none exists
	    // or the last one has FINISHED; a pending or running task makes this a no-op.
	    if (mNewsTask!= null){
	    	if (mNewsTask.getStatus() == AsyncTask.Status.FINISHED){
	       // The count of items shown (the footer row left out) is the offset. For example, with
	       // 20 items and a max of 35, this requests 10 items from offset 20.
	       mNewsTask = new NewsTask(mNewsListViewAdapter, mNewsListViewAdapter.getCount(), mNewsListViewAdapter.getMaxSize(), mCallback);
	       mNewsTask.execute(totalItemCount);
	    	}
	    }else{
	     mNewsTask = new NewsTask(mNewsListViewAdapter, mNewsListViewAdapter.getCount(), mNewsListViewAdapter.getMaxSize(), mCallback);
	     mNewsTask.execute(totalItemCount);
	    }
	    }
	  }
	    else{
	     // Once the count reaches the max size nothing is left to load, so the loading footer is
	     // taken away.
	     newsListView.removeFooterView(footer);
	    }
	   }
	  });


	  return rootView;
	 }

	 public void loadNews(NewsListViewAdapter listViewAdapter){
	  // Only an empty list is filled here: with offset 0 and limit 10, NewsTask asks for 10 items,
	  // and the max size it then sets on the adapter comes from the response.
	  if (listViewAdapter.getCount()==0){
	   mNewsTask = new NewsTask(listViewAdapter,0,10,mCallback);
	   mNewsTask.execute();
	  }
	 }

	 /**
	  * Any result sent back to this fragment, such as under REQUEST_IMAGE, is ignored.
	  */
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 }
}
