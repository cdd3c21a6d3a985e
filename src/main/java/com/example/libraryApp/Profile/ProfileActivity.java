/*
 * Shows the reader's profile as three tabs (info, books and visits) and handles logout and up
 * navigation from the action bar. onCreate reads the saved barcode from the "UserPreferences"
 * settings, registers each tab's fragment class with a TabListener and opens on the info tab.
 * Logout wipes those settings and starts a ReaderLoginTask with the barcode kept from onCreate and
 * the logout code. It then finishes with RESULT_OK without waiting for the task.
 */
package com.example.libraryApp.Profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.example.libraryApp.Profile.ProfileTabs.TabListener;
import com.example.libraryApp.Profile.ProfileTabs.UserBooksFragment;
import com.example.libraryApp.Profile.ProfileTabs.UserInfoFragment;
import com.example.libraryApp.Profile.ProfileTabs.UserVisitsFragment;
import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.ReaderLoginTask;
import com.example.libraryApp.UserInfo.UserInfo;

public class ProfileActivity extends ActionBarActivity {

    final static String TAG_BOOKS_TAB = "UserBooksTab";
    final static String TAG_VISITS_TAB = "UserVisitsTab";
    final static String TAG_INFO_TAB = "InfoTab";
    /**
     * Passed to ReaderLoginTask as its second argument when logging out.
     */
    private final int TAG_LOGOUT  = 2;

    ProfileActivity activity;
    SharedPreferences sharedPreferences;
    UserInfo user;
    String barcode;
    ReaderLoginTask loginTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.profile);

        activity=this;

        sharedPreferences = getSharedPreferences("UserPreferences", MODE_PRIVATE);

        user = new UserInfo();

        // Read once here and kept, because logout clears the settings before the task that needs
        // the barcode starts.
        barcode = user.getBarcode(sharedPreferences);

        TabHost tabs = (TabHost) findViewById(android.R.id.tabhost);

        tabs.setup();

        TabListener tabListener = new TabListener(this, tabs, R.id.realtabcontent);

        tabListener.addTab(tabs.newTabSpec(TAG_INFO_TAB)
                        .setIndicator(getString(R.string.info)),
                UserInfoFragment.class, null);

        tabListener.addTab(tabs.newTabSpec(TAG_BOOKS_TAB)
                        .setIndicator(getString(R.string.books)),
                UserBooksFragment.class, null);

        tabListener.addTab(tabs.newTabSpec(TAG_VISITS_TAB)
                        .setIndicator(getString(R.string.visits)),
                UserVisitsFragment.class, null);

        tabs.setCurrentTab(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu is reused; only the exit group is shown here.
        menu.setGroupVisible(R.id.profileAndSearchGroup, false);
        menu.setGroupVisible(R.id.exitGroup, true);
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            case R.id.action_logout:
                clearUser();

                // The callback ignores the result, and the activity finishes right after starting
                // the task.
                loginTask = new ReaderLoginTask(barcode, TAG_LOGOUT,
                        new ReaderLoginTask.ILoginTaskCallback() {
                            @Override
                            public void run(ReaderItem result) {
                                return;
                            }
                        });
                loginTask.execute();

                launchMainActivity();
                break;
            case android.R.id.home:
                // Up navigation happens only when the manifest declares a parent activity;
                // otherwise the home button does nothing.
                if (NavUtils.getParentActivityName(this) != null) {
                    NavUtils.navigateUpFromSameTask(this);
                }
                break;
        }
        return true;
    }

    /**
     * Returns RESULT_OK with an empty Intent to the activity that started this one, then closes
     * the profile.
     */
    void launchMainActivity(){
        Intent i=new Intent();
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Removes every key in the settings file, not just the barcode, and commit writes the change
     * before the method returns.
     */
    void clearUser(){

        sharedPreferences =
                getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

}
