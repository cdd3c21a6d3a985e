/*
 * Builds the book search form, loads the list of library databases into a spinner, and runs the
 * search in a retained progress dialog. On create, LoadIddbTask fetches and parses the logon
 * response in the background and appends the result to iddbList, which backs the spinner adapter.
 * On search, onClick checks the fields, stores the chosen database and query in static fields, and
 * asks the activity to show SearchBookTaskFragment. That dialog's LoadResultTask first requests
 * one record to learn the total, then fetches up to 500 records and parses them into the static
 * books list. The dialog reports to this fragment's onActivityResult, which forwards successful
 * results to the activity's Callbacks.
 */
package com.example.libraryApp.BookSearch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.libraryApp.BookSearch.Iddb.IddbItem;
import com.example.libraryApp.BookSearch.Iddb.ParseLogonXML;
import com.example.libraryApp.BookSearch.Iddb.SpinnerIddbAdapter;
import com.example.libraryApp.HttpHelpers;
import com.example.libraryApp.R;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * A retained fragment; rootView is set in onCreateView, and the four EditText fields are set only
 * when checkCondition runs.
 */
public class SearchBookFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Selectors for clearCondition, one for each text field; TAG_ALL clears all four.
	 */
	final int TAG_AUTHOR = 1;
	final int TAG_TITLE = 2;
	final int TAG_SUBJECT = 3;
	final int TAG_OTHER = 4;
	final int TAG_ALL = 5;
	
	View rootView;
	EditText authorEdit;
	EditText titleEdit;
	EditText subjectEdit;
	EditText otherEdit;
	View.OnClickListener _clearListener;
	Spinner iddbSpinner;
	/**
	 * Backing list of the spinner adapter; LoadIddbTask.onPostExecute appends to this same
	 * instance, so it must not be replaced.
	 */
	ArrayList<IddbItem> iddbList = new ArrayList<IddbItem>();
	/**
	 * Written by loadIddb on the background thread; it stays null if the logon request fails.
	 */
	String iddb_xml = null;
	SpinnerIddbAdapter spinnerIddbAdapter;
	LoadIddbTask iddbTask;
	/**
	 * Set in onActivityCreated; the toasts in onClick take the application context from it.
	 */
	SearchBookActivity activity;
	private FragmentManager mFM;

	/**
	 * Static fields set by onClick for the latest search and read by
	 * SearchBookTaskFragment.taskFinished when it builds the result intent, so they outlive any
	 * one fragment instance.
	 */
	static String iddbName;
	static String iddb;
	static String condition;
	static String textCondition;
	/**
	 * Used both as the dialog's target request code and to filter onActivityResult.
	 */
	static final int TASK_SEARCH_FRAGMENT = 3;
	/**
	 * Replaced by LoadResultTask with the parsed results and handed to the dialog in its
	 * onPostExecute.
	 */
	static ArrayList<BookItem> books = new ArrayList<BookItem>();

	/**
	 * The activity adds the task dialog under this tag, and onCreate looks it up again.
	 */
	static final String TASK_FRAGMENT_TAG = "task";
	/**
	 * Callback interface for search finishing.
	 */
	public interface Callbacks {
		/**
		 * Callback for when book search was finished.
		 */
		void onTaskFinished(int requestCode, int resultCode, Intent data);
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onTaskFinished(int requestCode, int resultCode, Intent data) {
		}
	};
	/**
	 * The fragment's current callback object, which is notified when the
	 * search finishes.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
	
	/**
	 * Implemented by the host activity, which shows the progress dialog and starts the search task
	 * for the given database and query.
	 */
	public interface DialogCallbacks {
		void onDialogShow(String iddb, String condition, SearchBookFragment fragment);
	}
	
	/**
	 * Cast from the activity in onAttach and reset to null in onDetach.
	 */
	private DialogCallbacks mDialogCallbacks;

	/** 
	 * Search request to library server.  Return result of search (xml).
	 * @param length - maximum number of results in an xml page
	 * @param iddb - library number
	 * @param searchString - search request
	 * @return response xml, or null on error
	 */
	public static String searchBook(String length, String iddb, String searchString) {
		// Stays null if any of the caught exceptions occurs, so callers receive null on failure.
		String xml = null;
		HttpClient httpClient = new DefaultHttpClient();

		// length caps the number of records returned, and query/body carries the query built by
		// setCondition.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(12);
		nameValuePair.add(new BasicNameValuePair("_errorXsl", ""));
		nameValuePair.add(new BasicNameValuePair("_service",
				"STORAGE:opacfindd:FindView"));
		nameValuePair.add(new BasicNameValuePair("_version", "2.3.0"));
		nameValuePair.add(new BasicNameValuePair("_wait", "6M"));
		nameValuePair.add(new BasicNameValuePair("_xsl", ""));
		nameValuePair.add(new BasicNameValuePair("iddb", iddb));
		nameValuePair.add(new BasicNameValuePair("length", length));
		nameValuePair.add(new BasicNameValuePair("outform", "SHOTFORM"));
		nameValuePair.add(new BasicNameValuePair("bibcardType", "FORMATTED"));
		nameValuePair.add(new BasicNameValuePair("userId", "GUEST"));
		nameValuePair.add(new BasicNameValuePair("session", "1"));
		nameValuePair.add(new BasicNameValuePair("query/body", searchString));


		try {
			// UTF-8 percent-encoding lets non-ASCII query text pass in the URL.
			String paramString = URLEncodedUtils.format(nameValuePair, "utf-8");
			URI uri = new URI(
					HttpHelpers.opac() + "direct.exe?"
							+ paramString);
			HttpGet httpGet = new HttpGet(uri);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
			xml = EntityUtils.toString(httpEntity);

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return xml;
	}

	/**
	 * Background task which performs a logon get-request to the library server
	 * and returns the parsed list of libraries.
	 */
	class LoadIddbTask extends AsyncTask<Void, Void, ArrayList<IddbItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * loadIddb is called directly, so the logon request finishes before parsing begins.
		 */
		@Override
		protected ArrayList<IddbItem> doInBackground(Void... params) {
			// This runs on the background thread and writes iddb_xml; the list reaches the spinner
			// in onPostExecute.
			loadIddb();
			ParseLogonXML parseLogonXML = new ParseLogonXML();
			return parseLogonXML.getParseLogonXML(iddb_xml);
		}
		
		@Override
		protected void onPostExecute(ArrayList<IddbItem> result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the adapter can be told to redraw; this relies on
			// onActivityCreated having already built spinnerIddbAdapter.
			iddbList.addAll(result);
			spinnerIddbAdapter.notifyDataSetChanged();
		}
	}

	/** 
	 * Guest logon request to library server. Stores the response (xml with
	 * the list of libraries) in iddb_xml.
	 */
	public void loadIddb() {
		
		// A new client is made on every call, and the whole response is written to the debug log.
		HttpClient httpClient = new DefaultHttpClient();

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(7);
		nameValuePair.add(new BasicNameValuePair("_errorXsl", ""));
		nameValuePair.add(new BasicNameValuePair("_service", "STORAGE:opacuserd:Logon"));
		nameValuePair.add(new BasicNameValuePair("_version", "2.0.0"));
		nameValuePair.add(new BasicNameValuePair("loginType", "LOGIN"));
		nameValuePair.add(new BasicNameValuePair("login", "GUEST"));
		nameValuePair.add(new BasicNameValuePair("password", "GUESTE"));
		nameValuePair.add(new BasicNameValuePair("ip", "127.0.0.1" ));

		try {
			String paramString = URLEncodedUtils.format(nameValuePair, "utf-8");
			URI uri = new URI(
					HttpHelpers.opac() + "direct.exe?"
							+ paramString);
			HttpGet httpGet = new HttpGet(uri);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
			iddb_xml = EntityUtils.toString(httpEntity);
			Log.d("Http Response:", iddb_xml);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept in rootView because the clear, check and condition methods look up the edit fields
		// through it.
		rootView = inflater.inflate(R.layout.fragment_search_book, container, false);
		
		iddbSpinner = (Spinner) rootView.findViewById(R.id.spinnerDB);
		
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.search_book);
		// setHasOptionsMenu lets onOptionsItemSelected receive taps on the home button.
		setHasOptionsMenu(true);
		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance is not recreated on rotation, so onCreate and this task start run
		// only once, and iddbList keeps the loaded databases.
		setRetainInstance(true);
		iddbTask = new LoadIddbTask();
		// The spinner adapter that onActivityCreated builds on iddbList shows the databases when
		// the task has added them.
		iddbTask.execute();
		
		// если есть запущенный фрагмент диалога, устанавливаем фрагмент как
		// целевой для получения информации по окончании
		mFM = getActivity().getSupportFragmentManager();
		// If the activity was recreated while a search dialog was open, the dialog's target is
		// pointed at this new fragment so its result still arrives here.
		SearchBookTaskFragment taskFragment = (SearchBookTaskFragment)mFM.findFragmentByTag(TASK_FRAGMENT_TAG);
		if (taskFragment != null) {
			taskFragment.setTargetFragment(this, TASK_SEARCH_FRAGMENT);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		mCallbacks = (Callbacks) activity;
		// onClick relies on this reference to start the search dialog.
		mDialogCallbacks = (DialogCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
		// Unlike mCallbacks, which falls back to a no-op, this becomes null while detached.
		mDialogCallbacks = null;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    
	    // Every button routes to onClick, which dispatches on the view id.
	    view.findViewById(R.id.searchBookButton).setOnClickListener(this);
	    view.findViewById(R.id.clearButton).setOnClickListener(this);
	    view.findViewById(R.id.clearTitle).setOnClickListener(this);
	    view.findViewById(R.id.clearSubject).setOnClickListener(this);
	    view.findViewById(R.id.clearAuthor).setOnClickListener(this);
	    view.findViewById(R.id.clearOther).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBookButton:
	    	// checkCondition must run first, because it stores the four EditText fields that
	    	// setCondition and setTextCondition read.
	    	if (checkCondition()) {
				
				if (HttpHelpers.isInternetAvailable()) {
					// определяем ID и номер выбранной базы
					iddbName = ((TextView)rootView.findViewById(R.id.iddbTitleTextView)).getText().toString();
					iddb = ((TextView)rootView.findViewById(R.id.iddbNumberTextView)).getText().toString();
					
					// создаем строку для поиска
					condition = setCondition();
					
					// создаем строку для вывода условия поиска
					textCondition = setTextCondition();
					
					// если пользователь установил логин и пароль заносит запрос пользователя в базу данных на сервере
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
					// Statistics are recorded only when the preferences hold this id, and they
					// carry the server query string.
					if (sharedPreferences.contains("KemrslId")){
						HttpHelpers.statistic statisticSearch = new HttpHelpers.statistic(sharedPreferences.getString("KemrslId", ""), getString(R.string.stat_search), condition, 0);
						statisticSearch.start();
					}
					
					// передаем управление активности
					mDialogCallbacks.onDialogShow(iddb, condition, this);

					
				} else {
					Toast toastError = Toast.makeText(
							activity.getApplicationContext(),
							R.string.disconnected, Toast.LENGTH_LONG);
					toastError.show();
				}

			} else {
				Toast.makeText(activity.getApplicationContext(), R.string.no_condition, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.clearButton:
			clearCondition(TAG_ALL);
			break;
		case R.id.clearTitle:
			clearCondition(TAG_TITLE);
			break;
		case R.id.clearAuthor:
			clearCondition(TAG_AUTHOR);
			break;
		case R.id.clearSubject:
			clearCondition(TAG_SUBJECT);
			break;
		case R.id.clearOther:
			clearCondition(TAG_OTHER);
			break;
	    default: break;
		}

	}
		
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are forwarded; the RESULT_CANCELED sent when the dialog is
		// dismissed is dropped here.
		if (requestCode == TASK_SEARCH_FRAGMENT && resultCode == Activity.RESULT_OK) {
			mCallbacks.onTaskFinished(TASK_SEARCH_FRAGMENT, Activity.RESULT_OK,data);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = (SearchBookActivity) getActivity();
		// The adapter wraps iddbList itself, so rows appended by LoadIddbTask appear after
		// notifyDataSetChanged.
		spinnerIddbAdapter = new SpinnerIddbAdapter(activity, R.layout.spinner_items, iddbList, getResources());
		iddbSpinner.setAdapter(spinnerIddbAdapter);

	}
	
	
	
	private void clearCondition(int id) {
		// Any other id does nothing.
		switch (id) {
		case TAG_AUTHOR:
			((EditText)rootView.findViewById(R.id.authorEditText)).setText("");
			break;
		case TAG_TITLE:
			((EditText)rootView.findViewById(R.id.titleEditText)).setText("");
			break;
		case TAG_SUBJECT:
			((EditText)rootView.findViewById(R.id.subjectEditText)).setText("");
			break;
		case TAG_OTHER:
			((EditText)rootView.findViewById(R.id.otherEditText)).setText("");
			break;
		case TAG_ALL:
			((EditText)rootView.findViewById(R.id.authorEditText)).setText("");
			((EditText)rootView.findViewById(R.id.titleEditText)).setText("");
			((EditText)rootView.findViewById(R.id.subjectEditText)).setText("");
			((EditText)rootView.findViewById(R.id.otherEditText)).setText("");
			break;
		default: break;
		}
	}
	
	private boolean checkCondition() {
		
		authorEdit = (EditText) rootView.findViewById(R.id.authorEditText);
		titleEdit = (EditText) rootView.findViewById(R.id.titleEditText);
		subjectEdit = (EditText) rootView.findViewById(R.id.subjectEditText);
		otherEdit = (EditText) rootView.findViewById(R.id.otherEditText);
		
		String authorText = authorEdit.getText().toString().trim();
		String titleText = titleEdit.getText().toString().trim();
		String subjectText = subjectEdit.getText().toString().trim();
		String otherText = otherEdit.getText().toString().trim();
		
		// A field with only whitespace counts as empty after trim, so at least one field must
		// contain visible text.
		if (authorText.length() != 0 || titleText.length()!= 0 
		|| subjectText.length()!= 0 || otherText.length()!= 0) { 
			return true;
		} else {
			return false;
		}	
	}
	
	/**
	 * Builds the readable query shown with the results. Each non-empty field becomes a label, " -
	 * ", the text and a trailing space, and each part after the first is preceded by a newline.
	 */
	private String setTextCondition() {
		String condition = "";
		String and = "\n";
		
		String authorText = authorEdit.getText().toString().trim();
		String titleText = titleEdit.getText().toString().trim();
		String subjectText = subjectEdit.getText().toString().trim();
		String otherText = otherEdit.getText().toString().trim();
				
		// формируем строку условия поиска для вывода пользователю
		if (!authorText.equals("")){
			condition = "Автор - " + authorText + " ";
		}
		if (!titleText.equals("")){
			if (!condition.equals("")){
				condition += and + "Заглавие - " + titleText + " ";
			} else {
				condition = condition + "Заглавие - " + titleText + " ";
			}
		}
		if (!subjectText.equals("")){
			if (!condition.equals("")){
				condition += and + "Предмет - " + subjectText + " ";
			} else {
				condition = condition + "Предмет - " + subjectText + " ";
			}
		}
		if (!otherText.equals("")){
			if (!condition.equals("")){
				condition += and + "Все поля - " + otherText + " ";
			} else {
				condition = condition + "Все поля - " + otherText + " ";
			}
		}
		return condition;
	}
	
	/**
	 * Builds the server query. Each non-empty field becomes a tagged group (AU, TI, SH or FT), the
	 * groups are joined by " AND ", and the whole is wrapped in parentheses. For author Tolstoy
	 * and title War the result is "((AU Tolstoy) AND (TI War))".
	 */
	private String setCondition() {
		String condition = "";
		String and = " AND ";
		
		String authorText = authorEdit.getText().toString().trim();
		String titleText = titleEdit.getText().toString().trim();
		String subjectText = subjectEdit.getText().toString().trim();
		String otherText = otherEdit.getText().toString().trim();
				
		// формируем входящую строку условия поиска на языке сервера
		if (!authorText.equals("")){
			condition = "(AU " + authorText + ")";
		}
		if (!titleText.equals("")){
			if (!condition.equals("")){
				condition += and + "(TI " + titleText + ")";
			} else {
				condition = condition + "(TI " + titleText + ")";
			}
		}
		if (!subjectText.equals("")){
			if (!condition.equals("")){
				condition += and + "(SH " + subjectText + ")";
			} else {
				condition = condition + "(SH " + subjectText + ")";
			}
		}
		if (!otherText.equals("")){
			if (!condition.equals("")){
				condition += and + "(FT " + otherText + ")";
			} else {
				condition = condition + "(FT " + otherText + ")";
			}
		}
		// In the shown code this runs only after checkCondition passed, so at least one group is
		// present inside the parentheses.
		condition = "(" + condition + ")";
		return condition;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		
			case android.R.id.home:
				// This will perform an 'up' navigation to return to the
				// parent activity.
				if (NavUtils.getParentActivityName(getActivity()) != null) {
					NavUtils.navigateUpFromSameTask(getActivity());
				}
				// Returns false even after navigating up, so the event is not reported as
				// consumed.
				result = false;
				break;
				
			default:
				result = super.onOptionsItemSelected(item);
				break;	
		}
		return result;
	}
	
	/**
	 * Background task - class for downloading and parsing search result.
	 */
	public static class LoadResultTask extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Progress shown in the dialog: 10 after the page request and 20 after parsing, or just 10
		 * when nothing is found.
		 */
		int mProgress = 0;
		final String iddb;
		final String condition;

		public LoadResultTask(String iddb, String condition) {
			this.iddb = iddb;
			this.condition = condition;
		}
		String xml;
		ParseFindViewXML parseFindViewXML = new ParseFindViewXML();
		
		/**
		 * Set by SearchBookTaskFragment.setTask; progress and results are dropped while it is
		 * null.
		 */
		SearchBookTaskFragment searchBookFragment;
		void setFragment(SearchBookTaskFragment fragment) {
			searchBookFragment = fragment;
		}

		
		@Override
		protected Integer doInBackground(Void... params) {
			// The first request asks for a single record, so the response reveals the total number
			// of hits.
			xml = searchBook("1", iddb, condition);
			String sizeString = parseFindViewXML.getSizeFindViewXML(xml);
			Integer sizeInt;
			
			// Example: a total of 37 fetches 37 records, reports 10 then 20, and returns 37. A
			// total of 1200 fetches 500 records but still returns 1200 as the size.
			if (sizeString.equals("0")) {
				mProgress += 10;
				publishProgress();
				sizeInt = 0;
			} else {
				if (Integer.valueOf(sizeString)> 500) {
					xml = searchBook("500", iddb, condition);
					mProgress += 10;
					publishProgress();
				} else {
					xml = searchBook(sizeString, iddb, condition);
					mProgress += 10;
					publishProgress();
				}

				// Writes the outer class's static books list, which onPostExecute passes on.
				books = parseFindViewXML.getParseFindViewXML(xml);
				
				mProgress += 10;
				publishProgress();
				sizeInt = Integer.valueOf(sizeString);
			}

			return sizeInt;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// publishProgress sends no values, so the accumulated mProgress field is read instead.
			if (searchBookFragment != null)	
				searchBookFragment.updateProgress(mProgress);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (searchBookFragment != null)	
				searchBookFragment.taskFinished(books, result);
		}
	}
	/**
	 * Диалог с прогрессбаром при выполнении поиска.
	 */
	public static class SearchBookTaskFragment extends DialogFragment {

		ProgressBar mProgressBar;
		LoadResultTask resultsTask;
		ProgressDialog dialog;
		
		/**
		 * Must be called before the dialog is added, because onCreate starts the task only if it
		 * is already set.
		 */
		public void setTask(LoadResultTask task) {
			resultsTask = task;
			resultsTask.setFragment(this);
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Retained so that the running task and its back-reference survive a configuration
			// change.
			setRetainInstance(true);
			
			// если задача задана, запускаем выполнение
			if (resultsTask != null)
				resultsTask.execute();
		}
		
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        View view = inflater.inflate(R.layout.fragment_task_search_book, container);
	        mProgressBar =(ProgressBar)view.findViewById(R.id.progressBar);
	        
	        getDialog().setTitle(getString(R.string.search_book));
	        
	        getDialog().setCanceledOnTouchOutside(false);
	        
	        return view;
	    }

	    @Override
	    public void onDestroyView() {
	        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
	        // view is destroyed during a configuration change.
	        if (getDialog() != null && getRetainInstance())
	            getDialog().setDismissMessage(null);
	        
	        super.onDestroyView();
	    }

	    @Override
	    public void onDismiss(DialogInterface dialog) {
	        super.onDismiss(dialog);
	        
	        // Once cancelled, AsyncTask skips onPostExecute, so no results are delivered after the
	        // user closes the dialog.
	        if (resultsTask != null)
	            resultsTask.cancel(false);
	        
	        // Reports that the search ended without results; SearchBookFragment ignores this
	        // result code.
	        if (getTargetFragment() != null)
	            getTargetFragment().onActivityResult(TASK_SEARCH_FRAGMENT, Activity.RESULT_CANCELED, null);
	        
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        
	        /*
	         * Если ранее асинхронная задача не была назначена (setTask() вызван
	         * не был), а диалог был восстановлен, то закрываем диалог
	         */
	        if (resultsTask == null)
	            dismiss();
	    }
		
		/**
		 * Функция, вызываемая фоновой задачей при изменении прогресса
		 **/
		public void updateProgress(int progress) {
				 // The values passed here are 10 or 20, measured against the bar's range from the
				 // layout.
				 mProgressBar.setProgress(progress);
		}
		
		/**
		 * Функция, вызываемая фоновой задачей по завершении.
		 * @param size - количество найденных книг
		 **/
		public void taskFinished(ArrayList<BookItem> books, Integer size){
			// Dismissing here also runs onDismiss, whose cancelled notice the target ignores.
			if (isResumed())
				dismiss();
			
			// With the task cleared, a later onResume of this instance dismisses the dialog.
			resultsTask = null;
			
			if (getTargetFragment() != null) {
				// A zero count shows a toast and sends nothing to the target, so no result screen
				// opens.
				if (size == 0) {
					Toast toastNoResult = Toast.makeText(getActivity().getApplicationContext(), R.string.no_result, Toast.LENGTH_LONG);
					toastNoResult.show();
				} else {
					// The keys and the string Size match what SearchBookActivity.onTaskFinished
					// reads; the database and query come from the static fields set in onClick.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("Books", books);
					intent.putExtras(bundle);
					intent.putExtra("Size", String.valueOf(size));
					intent.putExtra("IddbName", iddbName);
					intent.putExtra("IddbNumber", iddb);
					intent.putExtra("Condition", condition);
					intent.putExtra("TextCondition", textCondition);
					
					getTargetFragment().onActivityResult(TASK_SEARCH_FRAGMENT, Activity.RESULT_OK, intent);
				}
			}
		}

	}
	
	
}
