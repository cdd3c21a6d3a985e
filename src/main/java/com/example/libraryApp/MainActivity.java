/*
 * Runs the main screen: a navigation drawer whose row positions select what displayView shows,
 * either a fragment placed in content_frame or a child activity started for a result. The stored
 * reader lives in the "UserPreferences" file, and the presence of the "Remember" key decides
 * whether the drawer header and login action lead to the profile or to authorization. Child
 * activity results are recorded in onActivityResult as mRequestCode plus data, and onPostResume
 * acts on them once. Fragment callbacks either show result fragments at once (onTaskFinished) or
 * store list state to rebuild on the next resume (saveNews, saveBookNews). On destroy a logout
 * task runs, and preferences are wiped unless remember-me is set.
 */
package com.example.libraryApp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.libraryApp.About.AboutFragment;
import com.example.libraryApp.Auth.AuthActivity;
import com.example.libraryApp.BookSearch.BookItem;
import com.example.libraryApp.BookSearch.ResultFragment;
import com.example.libraryApp.BookSearch.SearchBookActivity;
import com.example.libraryApp.BookSearch.SearchBookFragment;
import com.example.libraryApp.Consult.ConsultActivity;
import com.example.libraryApp.Help.HelpTabActivity;
import com.example.libraryApp.NavigationDrawerClasses.DrawerItemCustomAdapter;
import com.example.libraryApp.NavigationDrawerClasses.ObjectDrawerItem;
import com.example.libraryApp.News.BookNewsFeedFragment;
import com.example.libraryApp.News.BookNewsItem;
import com.example.libraryApp.News.BookNewsList;
import com.example.libraryApp.News.BookNewsListViewAdapter;
import com.example.libraryApp.News.NewsFeedFragment;
import com.example.libraryApp.News.NewsItem;
import com.example.libraryApp.News.NewsList;
import com.example.libraryApp.News.NewsListViewAdapter;
import com.example.libraryApp.News.ResultBookNewsFragment;
import com.example.libraryApp.News.ResultNewsFragment;
import com.example.libraryApp.Profile.ProfileActivity;
import com.example.libraryApp.QR.QRActivity;
import com.example.libraryApp.QR.QRResultFragment;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.ReaderLoginTask;
import com.example.libraryApp.UserInfo.UserInfo;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements SearchBookFragment.Callbacks,
		NewsFeedFragment.NewsTaskCallback, BookNewsFeedFragment.BookNewsTaskCallback {

	/**
	 * A reader counts as stored when this key exists in sharedPreferences; onCreate,
	 * displayView(0) and the login action all test it.
	 */
	final String SAVED_REMEMBER = "Remember";
	final String TAG_RESULT = "Result";
	final String EXTRA_READER = "Reader";

	/**
	 * These codes go to startActivityForResult and also serve as mRequestCode values;
	 * onActivityResult handles 1, 4 and 6, while onTaskFinished switches on 3, 5 and 7.
	 */
	final int REQUEST_AUTHORIZATION = 1;
	final int REQUEST_SEARCH_BOOK = 3;
	final int REQUEST_PROFILE = 4;
	final int REQUEST_MESSAGES = 5;
	final int REQUEST_QR = 6;
	final int REQUEST_NEWS = 7;
	final int REQUEST_MAIN = 8;
	final int REQUEST_CONSULT = 9;
	final int REQUEST_HELP = 10;

	SharedPreferences sharedPreferences;

	private DrawerLayout myDrawerLayout;
	private ListView myDrawerList;
	private ActionBarDrawerToggle myDrawerToggle;
	private CharSequence myDrawerTitle;
	private CharSequence myTitle;
	DrawerItemCustomAdapter adapter;
	ArrayList<ObjectDrawerItem> drawerItem;
	/**
	 * Max sizes taken from the list adapters in saveNews and saveBookNews; onPostResume passes
	 * them to the feed fragments it rebuilds.
	 */
	int newsSize;
	int bookSize;
	private String[] viewsNames;
	private final String FRAGMENT_BOOKS = "BookNews";
	private final String FRAGMENT_NEWS = "News";
	private final String FRAGMENT_HELP = "Help";
	private final String FRAGMENT_ABOUT = "About";
	private final String FRAGMENT_QR = "QR";
	private final String FRAGMENT_MAIN = "Main";

	/**
	 * Passed as the mode argument to ReaderLoginTask: login in onCreate, logout in onDestroy.
	 */
	private final int TAG_LOGIN = 1;
	private final int TAG_LOGOUT = 2;

	/**
	 * Back-stack name for the fragment displayView is about to show; null means replace without a
	 * back-stack entry. Every case that sets a fragment also sets this, so a value left over from
	 * an earlier call is never used.
	 */
	private String tag;
	/**
	 * Loaded from preferences in onCreate, replaced by authorization and profile results, and
	 * passed to FirstFragment and ConsultActivity; it stays null until one of those runs.
	 */
	ReaderItem mReader;
	/**
	 * Only onDestroy uses this field; onCreate and displayView build their own local UserInfo.
	 */
	UserInfo userInfo = new UserInfo();

	QRResultFragment mQRResultFragment;
	/**
	 * Pending action for onPostResume; 0 means none. Each case there resets it to 0 so the action
	 * runs once per result.
	 */
	private int mRequestCode = 0;
	/**
	 * Both lists start empty, so feed positions 3 and 4 and the size checks in onPostResume have a
	 * list before any callback saves one.
	 */
	private ArrayList<NewsItem> news = new ArrayList<NewsItem>();
	private ArrayList<BookNewsItem> bookNews = new ArrayList<BookNewsItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		sharedPreferences = getSharedPreferences("UserPreferences",
				Context.MODE_PRIVATE);

		// Set up before the connectivity check and login task further down call into HttpHelpers.
		HttpHelpers.initialize(this);
		HttpHelpers.initializeImageLoader(this);

		myTitle = getTitle();
		myDrawerTitle = getResources().getString(R.string.menu);
		viewsNames = getResources().getStringArray(R.array.views_array);
		myDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		myDrawerList = (ListView) findViewById(R.id.left_drawer);

		
		
			// The order of adds fixes the positions displayView switches on: 0 header, 1 main, 2
			// search, 3 messages, 4 news, 5 QR, 6 help, 7 consult, 8 about.
			drawerItem = new ArrayList<ObjectDrawerItem>();
			// With a stored reader, the header shows first and last name with the reader type, and
			// a background login is attempted only when online.
			if (sharedPreferences.contains(SAVED_REMEMBER)) {
				UserInfo userInfo = new UserInfo();
				mReader = userInfo.getUser(sharedPreferences);
				drawerItem.add(new ObjectDrawerItem(true, userInfo
						.getReaderFirstName(sharedPreferences)
						+ " "
						+ userInfo.getReaderLastName(sharedPreferences),
						userInfo.getReaderType(sharedPreferences)));
				
				if (!HttpHelpers.isInternetAvailable()) {
					Toast.makeText(MainActivity.this, R.string.disconnected,
							Toast.LENGTH_LONG).show();
				} else {
					// The result is ignored by the empty callback.
					ReaderLoginTask loginTask = new ReaderLoginTask(userInfo.getBarcode(sharedPreferences), TAG_LOGIN, new ReaderLoginTask.ILoginTaskCallback() {
						
						@Override
						public void run(ReaderItem result) {
						}
					});
					loginTask.execute();
				}
			}else {
				// Without a stored reader, the header shows the sign-in text and an empty
				// subtitle.
				drawerItem.add(new ObjectDrawerItem(true, getString(R.string.authorization_in),
						""));
			}

			drawerItem.add(new ObjectDrawerItem(R.drawable.ic_home,
					getString(R.string.main)));
			drawerItem.add(new ObjectDrawerItem(R.drawable.ic_search_grey,
					getString(R.string.search_book)));
			// The "2" counter is only an initial subtitle; onTaskFinished overwrites item 3 with
			// the real count.
			drawerItem.add(new ObjectDrawerItem(R.drawable.ic_new_book,
					getString(R.string.messages), true, "2"));
			drawerItem.add(new ObjectDrawerItem(R.drawable.ic_messages_gray,
					getString(R.string.news)));
			drawerItem.add(new ObjectDrawerItem(R.drawable.ic_qr_gray,
					getString(R.string.qr_search)));
			drawerItem.add(new ObjectDrawerItem(R.drawable.ic_help, 
					getString(R.string.help)));
			drawerItem.add(new ObjectDrawerItem(R.drawable.ic_consult,
					getString(R.string.online_consult)));
			drawerItem.add(new ObjectDrawerItem(R.drawable.ic_info_gray,
					getString(R.string.about)));
			
			adapter = new DrawerItemCustomAdapter(this,
					R.layout.drawer_list_item, drawerItem);
			myDrawerList.setAdapter(adapter);

			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			// Swaps the action bar title between the page title and the menu title, and
			// invalidates the menu so onPrepareOptionsMenu can hide the login action while the
			// drawer is open.
			myDrawerToggle = new ActionBarDrawerToggle(this, myDrawerLayout,
					R.drawable.ic_action, R.string.app_name, R.string.app_name) {

				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {
					getSupportActionBar().setTitle(myTitle);
					invalidateOptionsMenu();
				}

				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {
					getSupportActionBar().setTitle(myDrawerTitle);
					invalidateOptionsMenu();
				}
			};
			myDrawerLayout.setDrawerListener(myDrawerToggle);
			// The main page is shown only on first creation; after recreation the fragment manager
			// restores the previous content.
			if (savedInstanceState == null) {
				displayView(1);
			}

			myDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		

	}

	/**
	 * Replaces the content with ResultFragment, whose arguments carry the keys "Books",
	 * "IddbName", "IddbNumber", "Condition" and "Size", and closes the drawer.
	 */
	public void launchResultFragment(ArrayList<BookItem> books, String iddbName,
			String condition, String size, String iddb) {
		Fragment fragment = new ResultFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
				.commit();

		Bundle bundle = new Bundle();
		bundle.putSerializable("Books", books);
		bundle.putString("IddbName", iddbName);
		bundle.putString("IddbNumber", iddb);
		bundle.putString("Condition", condition);
		bundle.putString("Size", size);
		fragment.setArguments(bundle);

		myDrawerLayout.closeDrawer(myDrawerList);
	}

	/**
	 * Shows ResultBookNewsFragment with the list under "Messages" and the count under "Size";
	 * unlike launchResultFragment it leaves the drawer as it is.
	 */
	private void launchBookNewsFragment(BookNewsList messages, int size) {
		Fragment fragment = new ResultBookNewsFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
				.commit();

		Bundle bundle = new Bundle();
		bundle.putSerializable("Messages", messages);
		bundle.putInt("Size", size);
		fragment.setArguments(bundle);
	}

	private void launchNewsFragment(NewsList news) {
		Fragment fragment = new ResultNewsFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
				.commit();

		Bundle bundle = new Bundle();
		bundle.putSerializable("News", news);
		fragment.setArguments(bundle);
	}

	private void launchHelp() {
		Intent intent = new Intent(this, HelpTabActivity.class);
		startActivityForResult(intent, REQUEST_HELP);
	}

	@Override
	public void onTaskFinished(int requestCode, int resultCode, Intent intent) {
		// For REQUEST_MESSAGES a missing "mSize" extra falls back to 10. For example, mSize 25
		// sets the messages row subtitle to "25" and passes 25 as the fragment's Size.
		switch (requestCode) {
		case REQUEST_SEARCH_BOOK:
			launchResultFragment(
					(ArrayList<BookItem>) intent.getSerializableExtra("Books"),
					intent.getStringExtra("IddbName"),
					intent.getStringExtra("Condition"),
					intent.getStringExtra("Size"),
					intent.getStringExtra("IddbNumber"));
			break;
		case REQUEST_MESSAGES:
			drawerItem.get(3).setSubtitlePerson(
					String.valueOf(intent.getIntExtra("mSize", 10)));
			adapter.notifyDataSetChanged();
			
			launchBookNewsFragment((BookNewsList) intent
					.getSerializableExtra("Messages"), intent.getIntExtra(
					"mSize", 10));
			break;
		case REQUEST_NEWS:
			launchNewsFragment((NewsList) intent.getSerializableExtra("News"));
			break;
		}
	}

	@Override
	public void saveNews(NewsListViewAdapter adapter) {
		this.news = adapter.getItems();
		this.newsSize = adapter.getMaxSize();
		mRequestCode = REQUEST_NEWS;
	}

	@Override
	public void saveBookNews(BookNewsListViewAdapter adapter) {
		this.bookNews = adapter.getItems();
		this.bookSize = adapter.getMaxSize();
		mRequestCode = REQUEST_MESSAGES;
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			displayView(position);
		}
	}

	/**
	 * Positions 1, 3, 4 and 8 build a fragment; the rest start activities and leave the drawer,
	 * title and checked row unchanged. Position 2 does nothing when offline. The connection
	 * warning runs after the switch for every position.
	 */
	private void displayView(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (sharedPreferences.contains(SAVED_REMEMBER)) {
				launchProfile();
			} else {
				launchAuthorization();
			}
			break;
			
		case 1:
			UserInfo userInfo = new UserInfo();
			// Built from whatever reader is in preferences at this moment, so after logout or a
			// wipe the main page gets that result.
			fragment = FirstFragment.newInstance(userInfo.getUser(sharedPreferences));
			tag = null;
			break;
		case 2:
			if(HttpHelpers.isInternetAvailable()){
				launchSearch();
			}
			break;
		case 3:
			// Size 0 is passed here, while onPostResume passes the saved bookSize.
			fragment = BookNewsFeedFragment.newInstance(bookNews, 0);
			tag = FRAGMENT_BOOKS;
			break;
		case 4:
			fragment = NewsFeedFragment.newInstance(news, 0);
			tag = FRAGMENT_NEWS;
			break;
		case 5:
			launchQRSearch();
			break;
		case 6:
			launchHelp();
			break;
		case 7:
			launchOnlineConsult();
			break;
		case 8:
			fragment = new AboutFragment();
			tag = FRAGMENT_ABOUT;
			break;
		}
		HttpHelpers.warningNoConnection(MainActivity.this);
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (tag != null) {
				fragmentManager
						.beginTransaction()
						.replace(R.id.content_frame, fragment)
						.addToBackStack(tag)
						.commit();
			} else {
				fragmentManager.beginTransaction()
						.replace(R.id.content_frame, fragment).commit();
			}
			// Reached only for positions 1, 3, 4 and 8, so viewsNames must have an entry at index
			// 8.
			myDrawerList.setItemChecked(position, true);
			myDrawerList.setSelection(position);
			setTitle(viewsNames[position]);
			myDrawerLayout.closeDrawer(myDrawerList);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the login action is shown at start; the exit group and the logout item are hidden.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		menu.setGroupVisible(R.id.exitGroup, false);
		menu.findItem(R.id.action_logout).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home button first; other items fall through to the switch.
		if (myDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {

		case R.id.action_login:
			if (!sharedPreferences.contains(SAVED_REMEMBER)) {
				launchAuthorization();
			} else {
				launchProfile();

			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the login action while the drawer is open; it is called again after each
		// invalidateOptionsMenu from the toggle.
		boolean drawerOpen = myDrawerLayout.isDrawerOpen(myDrawerList);
		menu.findItem(R.id.action_login).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Keeps myTitle in step with the shown title, so onDrawerClosed restores the current page
	 * title rather than the old one.
	 */
	public void setTitle(CharSequence title) {
		myTitle = title;
		getSupportActionBar().setTitle(myTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle indicator with the drawer state restored during onCreate.
		myDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		myDrawerToggle.onConfigurationChanged(newConfig);
	}

	private void launchProfile() {
		Intent intent = new Intent(this, ProfileActivity.class);
		startActivityForResult(intent, REQUEST_PROFILE);
	}

	private void launchSearch() {
		Intent intent = new Intent(this, SearchBookActivity.class);
		startActivityForResult(intent, REQUEST_SEARCH_BOOK);
	}

	private void launchQRSearch() {
		Intent intent = new Intent(this, QRActivity.class);
		startActivityForResult(intent, REQUEST_QR);
	}

	private void launchAuthorization() {
		Intent intent = new Intent(this, AuthActivity.class);
		startActivityForResult(intent, REQUEST_AUTHORIZATION);
	}

	private void launchOnlineConsult() {
		// Started without a result request, so nothing comes back to onActivityResult; mReader may
		// be null here.
		Intent intent = new Intent(this, ConsultActivity.class);
		intent.putExtra(EXTRA_READER, mReader);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results other than RESULT_OK are ignored. Fragment transactions are not committed here,
		// since committing can hit state loss; they are deferred to onPostResume through
		// mRequestCode.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_AUTHORIZATION:
				mReader = (ReaderItem) intent
						.getSerializableExtra(EXTRA_READER);
				// Header name choice: first and last name when both exist, first name only when
				// the last is null, or the login when the first name is null.
				if (mReader.getReaderFirstName() != null) {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.hello)
									+ mReader.getReaderFirstName() + "!",
							Toast.LENGTH_LONG).show();
					if (mReader.getReaderLastName() != null) {
						drawerItem.get(0).setPersonName(
								mReader.getReaderFirstName() + " "
										+ mReader.getReaderLastName());
					} else {
						drawerItem.get(0).setPersonName(
								mReader.getReaderFirstName());
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.hello)
									+ mReader.getReaderLogin() + "!",
							Toast.LENGTH_LONG).show();
					drawerItem.get(0).setPersonName(mReader.getReaderLogin());

				}

				// The reader type becomes the header subtitle only when a reader code is present;
				// otherwise the previous subtitle stays.
				if (mReader.getReaderCode() != null) {
					drawerItem.get(0).setSubtitlePerson(
							mReader.getReaderType());
				}

				adapter.notifyDataSetChanged();

				mRequestCode = REQUEST_AUTHORIZATION;

				break;
			case REQUEST_PROFILE:
				UserInfo userInfo = new UserInfo();
				// Reloaded from preferences, since the profile screen may have changed or removed
				// the stored reader.
				mReader = userInfo.getUser(sharedPreferences);

				mRequestCode = REQUEST_PROFILE;

				break;
			case REQUEST_QR:
				String result = intent.getStringExtra(TAG_RESULT);
				// The fragment is built now and added in onPostResume; it is added over the
				// current content rather than replacing it, with a "QR" back-stack entry so Back
				// removes it.
				mQRResultFragment = QRResultFragment.newInstance(result);
				mRequestCode = REQUEST_QR;
				break;
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (mRequestCode != 0) {
			switch (mRequestCode) {
			case REQUEST_AUTHORIZATION:
				mRequestCode = 0;
				refreshMainPage(mReader);
				break;
			case REQUEST_QR:
				mRequestCode = 0;
				getSupportFragmentManager().beginTransaction()
						.addToBackStack(FRAGMENT_QR)
						.add(R.id.content_frame, mQRResultFragment).commit();
				setTitle(getString(R.string.search_results));
				myDrawerLayout.closeDrawer(myDrawerList);
				break;
			case REQUEST_PROFILE:
				mRequestCode = 0;
				refreshMainPage(mReader);
				break;
			case REQUEST_NEWS:
				mRequestCode = 0;
				// An empty saved list leaves the current content as it is.
				if (!(news.size() == 0)) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.content_frame, NewsFeedFragment.newInstance(news, newsSize))
							.commit();
				}
				break;
			case REQUEST_MESSAGES:
				mRequestCode = 0;
				if (!(bookNews.size() == 0)) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.content_frame, BookNewsFeedFragment.newInstance(bookNews, bookSize))
							.commit();
				}
				break;
			}
		}
	}

	public void refreshMainPage(ReaderItem mReader) {
		// Replaces the content with the main page for the given reader, without a back-stack
		// entry.
		Fragment fragment = FirstFragment.newInstance(mReader);
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
		}
	}

	@Override
	public void onDestroy() {
		// This task runs on every destroy, whether or not a reader is stored.
		ReaderLoginTask loginTask = new ReaderLoginTask(userInfo.getBarcode(sharedPreferences), TAG_LOGOUT, new ReaderLoginTask.ILoginTaskCallback() {
			
			@Override
			public void run(ReaderItem result) {
			}
		});
		loginTask.execute();
		// When remember-me is not set, every preference is cleared, including the "Remember" key,
		// so the next launch shows the sign-in header.
		if (!(userInfo.getRememberMe(sharedPreferences))) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.clear();
			editor.commit();
		}

		super.onDestroy();
	}
}
