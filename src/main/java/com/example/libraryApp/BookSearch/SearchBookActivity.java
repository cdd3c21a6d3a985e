/*
 * Hosts the book search screen. It adds SearchBookFragment when first created and starts the
 * search progress dialog when that fragment asks. When results come back it stacks a
 * ResultFragment. The search fragment calls onDialogShow, and the dialog's result reaches
 * onTaskFinished through SearchBookFragment.onActivityResult.
 */
package com.example.libraryApp.BookSearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;

import com.example.libraryApp.R;
import com.example.libraryApp.BookSearch.SearchBookFragment.LoadResultTask;

import java.util.ArrayList;

public class SearchBookActivity extends ActionBarActivity implements
		SearchBookFragment.Callbacks, SearchBookFragment.DialogCallbacks {
	private static final String FRAGMENT_SEARCH = "searchBook";
	private static final String FRAGMENT_RESULT = "searchResult";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout);

		// After a recreation the FragmentManager restores the search fragment by itself, so adding
		// it again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			SearchBookFragment fragment = new SearchBookFragment();
			fm.beginTransaction().add(R.id.container, fragment, FRAGMENT_SEARCH).commit();
		}
	}

	@Override
	public void onTaskFinished(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SearchBookFragment.TASK_SEARCH_FRAGMENT:

			// The extra keys match those that SearchBookTaskFragment.taskFinished puts in the
			// intent, and Size arrives as a string.
			ResultFragment fragment = ResultFragment.newInstance(
					(ArrayList<BookItem>) data.getSerializableExtra("Books"),
					data.getStringExtra("IddbName"),
					data.getStringExtra("IddbNumber"),
					data.getStringExtra("Condition"),
					data.getStringExtra("Size"),
					data.getStringExtra("TextCondition"));
			FragmentManager fragmentManager = getSupportFragmentManager();
			// Added over the search fragment rather than replacing it, and put on the back stack
			// so that Back returns to the search form.
			fragmentManager
					.beginTransaction()
					.add(R.id.container, fragment)
					.addToBackStack(FRAGMENT_RESULT).commit();
			break;

		}
	}
	
	@Override
	public void onDialogShow(String iddb, String condition, SearchBookFragment fragment) {
		// создаем фрагмент и задаем задачу
		SearchBookFragment.SearchBookTaskFragment taskFragment = new SearchBookFragment.SearchBookTaskFragment();
		taskFragment.setTask(new LoadResultTask(iddb, condition));
		// The target and request code let the task dialog report back through
		// SearchBookFragment.onActivityResult.
		taskFragment.setTargetFragment(fragment, SearchBookFragment.TASK_SEARCH_FRAGMENT);

		// commitAllowingStateLoss lets the dialog be added even after the activity state was
		// saved.
		getSupportFragmentManager()
				.beginTransaction()
				.add(taskFragment, SearchBookFragment.TASK_FRAGMENT_TAG)
				.commitAllowingStateLoss();
	}
}
