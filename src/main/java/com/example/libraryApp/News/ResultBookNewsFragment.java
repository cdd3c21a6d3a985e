/*
 * Shows the book messages passed in the arguments in a list with a footer row, letting the user
 * toggle a message's watched state or open its image full size. Both listeners read the row index
 * from the tapped view's tag.
 */
package com.example.libraryApp.News;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class ResultBookNewsFragment extends Fragment {

	public static final String FRAGMENT_USER_MESSAGES = "UserMessages";
	View.OnClickListener _listener;
	View.OnClickListener _imageClickListener;

	BookNewsListViewAdapter mBookNewsListViewAdapter;
	BookNewsTask mBookNewsTask;
	BookNewsList messageList;
	ArrayList<BookNewsItem> mMessages;

	Integer size;
	int maxSize;
	View footer;

	public static final int REQUEST_IMAGE = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_news, container,
				false);
		footer = inflater.inflate(R.layout.fragment_task_load, null);

		final ListView messagesListView = (ListView) rootView
				.findViewById(R.id.newsListView);

		Bundle bundle = this.getArguments();

		// The arguments must hold a BookNewsList under "Messages"; without it the getMaxSize call
		// below throws NullPointerException.
		messageList = (BookNewsList)bundle.getSerializable("Messages");
		size = bundle.getInt("Size");

		maxSize = messageList.getMaxSize();
		mMessages = messageList.getMessages();
		
		messagesListView.addFooterView(footer);
		  
		/*toggle watched state of a message*/
		_listener = new View.OnClickListener(){
			public void onClick(View v){
				BookNewsItem listViewItem = mBookNewsListViewAdapter.getItem(((Integer)v.getTag()));
				// The adapter gets the state read before the change, then the entry at the same
				// index in mMessages is set to its opposite.
				mBookNewsListViewAdapter.setImageWatched(v, listViewItem.isWatched());
				mMessages.get((Integer) v.getTag()).setWatched(!listViewItem.isWatched());	       
			}
		};
	
		_imageClickListener = new View.OnClickListener(){
			public void onClick(View v){
				FragmentManager fm = getActivity().getSupportFragmentManager();				
				Fragment fragment = BookNewsFullImageFragment.newInstance(mMessages.get((Integer) v.getTag()).getUrl());
				fragment.setTargetFragment(ResultBookNewsFragment.this, REQUEST_IMAGE);
				// Added over the content frame and put on the back stack, so Back returns to the
				// messages.
				fm.beginTransaction().add(R.id.content_frame, fragment).addToBackStack(FRAGMENT_USER_MESSAGES).commit();
			}
		};
		mBookNewsListViewAdapter = new BookNewsListViewAdapter(this.getActivity(), mMessages, _listener, _imageClickListener,0);
		messagesListView.setAdapter(mBookNewsListViewAdapter);

		return rootView;
	}
	
	/**
	 * Results sent back to this fragment are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
  
}
