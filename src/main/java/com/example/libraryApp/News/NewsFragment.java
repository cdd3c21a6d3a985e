/*
 * Loads the first page of news once behind a retained progress dialog and passes the result to the
 * host activity. onCreateView shows a LoadNewsTaskFragment holding a new LoadNewsTask unless one
 * with TASK_FRAGMENT_TAG already exists; that dialog runs the task in its onCreate. The task
 * stores the parsed list in the static sNewsList and calls taskFinished, which dismisses the
 * dialog and sends sNewsList to this fragment's onActivityResult, which forwards it to the
 * activity's Callbacks. Both fragments retain their instances so a running task outlives an
 * activity restart.
 */
package com.example.libraryApp.News;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.example.libraryApp.MainActivity;
import com.example.libraryApp.R;

import java.util.ArrayList;

public class NewsFragment extends Fragment {
	 
	static final int TASK_FRAGMENT = 7;
	static final String TASK_FRAGMENT_TAG = "taskLoadNews";
	private FragmentManager mFM;
	/**
	 * Starts as a no-op, and goes back to it on detach, so a result that arrives while no activity
	 * is attached still has a target.
	 */
	private Callbacks mCallbacks = sLoadNewsCallbacks;
	MainActivity activity;

	static NewsList sNewsList;
	static ArrayList<NewsItem> sNewsItems = new ArrayList<NewsItem>();

	public final static String EXTRA_SIZE = "Size";
	public static final String EXTRA_NEWS = "News";

	public static interface Callbacks {
		public void onTaskFinished(int requestCode, int resultCode, Intent data);
	}

	// A null-ops implementation of our callback interface
	private static Callbacks sLoadNewsCallbacks = new Callbacks() {
		@Override
		public void onTaskFinished(int requestCode, int resultCode, Intent data) {
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setRetainInstance(true);
		mFM = getFragmentManager();

		// find the retained fragment on activity restarts
		LoadNewsTaskFragment taskFragment = (LoadNewsTaskFragment) mFM
				.findFragmentByTag(TASK_FRAGMENT_TAG);

		if (taskFragment != null) {
			taskFragment.setTargetFragment(this, TASK_FRAGMENT);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement Callbacks; attaching to any other activity fails at once.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = sLoadNewsCallbacks;
	}
		

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_news, container, false);

		// load news, unless the task fragment retained from before a rotation still does
		if (getFragmentManager().findFragmentByTag(TASK_FRAGMENT_TAG) == null) {
		LoadNewsTaskFragment taskFragment = new LoadNewsTaskFragment();
		LoadNewsTask newsTask = new LoadNewsTask();
		// create new task fragment, set target fragment (this)
		taskFragment.setTask(newsTask);
		taskFragment.setTargetFragment(this, TASK_FRAGMENT);
		// Shown under TASK_FRAGMENT_TAG, the tag that the check above and onCreate look it up by.
		taskFragment.show(mFM, TASK_FRAGMENT_TAG);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		activity = (MainActivity) getActivity();
	}

	// gets results from our task fragment
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful load is forwarded, its Intent holding the NewsList under EXTRA_NEWS;
		// RESULT_CANCELED from a dismissed dialog is dropped.
		if (requestCode == TASK_FRAGMENT && resultCode == Activity.RESULT_OK) {
			// fire the event
			mCallbacks.onTaskFinished(TASK_FRAGMENT, Activity.RESULT_OK, data);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/*inner class asynctask to fetch news*/
	public static class LoadNewsTask extends AsyncTask<Void, Integer, NewsList> {

		LoadNewsTaskFragment mLoadNewsTaskFragment;
		int mProgress = 0;

		void setFragment(LoadNewsTaskFragment aFragment) {
			mLoadNewsTaskFragment = aFragment;
		}

		/**
		 * Fetches offset 0 with 10 items; the parsed list is stored in the shared static sNewsList
		 * as well as being returned.
		 */
		protected NewsList doInBackground(Void... voids) {
			NewsFeed newsFeedClients = new NewsFeed();
			String questionsJSON = newsFeedClients.getJSON(newsFeedClients
					.setNewsRequest(0,10));
			sNewsList = newsFeedClients.parseNewsJSON(questionsJSON);
			mProgress += 10;
			// No values are published; onProgressUpdate reads mProgress instead, so the bar moves
			// to 10 once the page is parsed.
			publishProgress();
			return  sNewsList;
		}

		protected void onProgressUpdate(Integer... values) {
			if (mLoadNewsTaskFragment != null) {
				mLoadNewsTaskFragment.updateProgress(mProgress);
			}
		}

		/**
		 * Without a fragment set through setFragment, the result is dropped.
		 */
		protected void onPostExecute(NewsList result) {
			if (mLoadNewsTaskFragment != null) {
				mLoadNewsTaskFragment.taskFinished(result);
			}
		}
	}

	// DialogFragment used to display ongoing loading question
	public static class LoadNewsTaskFragment extends DialogFragment {
		LoadNewsTask mNewsTask;
		ProgressDialog dialog;
		ProgressBar mProgressBar;

		/**
		 * Links both ways so the task can report progress and completion back to this dialog; it
		 * must be called before the fragment is created, since onCreate runs the task.
		 */
		public void setTask(LoadNewsTask task) {
			mNewsTask = task;
			mNewsTask.setFragment(this); 
		}

		// don't destroy fragment during orientation changes
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Because the instance is retained, onCreate does not run again on a restart, so the
			// task is executed only once.
			setRetainInstance(true);
			if (mNewsTask != null)
				mNewsTask.execute();
			// execute if task was previously created
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_task_load, container);
			mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
			/*Set title*/
			this.getDialog().setTitle(getString(R.string.refresh));
			// When touched outside of tab
			this.getDialog().setCanceledOnTouchOutside(false);
			return view;
		}

		@Override
		public void onDestroyView() {
			// Clearing the dismiss message keeps the dialog's teardown on a restart from calling
			// onDismiss, which would cancel the task.
			if (getDialog() != null && getRetainInstance())
				getDialog().setDismissMessage(null);
			// do not dismiss dialogFragment if not set otherwise
			super.onDestroyView();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			// cancel(false) lets a running doInBackground finish, but onPostExecute is then not
			// called.
			if (mNewsTask != null)
				mNewsTask.cancel(false);
			// tell the target fragment that loading was cancelled
			if (getTargetFragment() != null)
				getTargetFragment().onActivityResult(TASK_FRAGMENT,
						Activity.RESULT_CANCELED, null);
		}

		@Override
		public void onResume() {
			super.onResume();
			// Covers a task that finished while this fragment was paused: taskFinished skipped
			// dismiss and set the task to null, so the dialog closes on return.
			if (mNewsTask == null)
				dismiss();
		}

		public void updateProgress(int progress) {
			mProgressBar.setProgress(progress);
		}

		public void taskFinished(NewsList newsList) {
			if (isResumed())
				dismiss();
			mNewsTask = null;
			// if we have a listener, let them know we are done
			if (getTargetFragment() != null) {
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				// bundle news list with key EXTRA_NEWS
				bundle.putSerializable(EXTRA_NEWS, sNewsList);
				data.putExtras(bundle);
				getTargetFragment().onActivityResult(TASK_FRAGMENT,
						Activity.RESULT_OK, data);
			}
		}
	}
}
