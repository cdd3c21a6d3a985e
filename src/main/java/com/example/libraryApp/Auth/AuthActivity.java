/*
 * Hosts the sign-in flow. A fresh start adds AuthFragment, and that fragment's sign-in request
 * makes this activity start an AuthTask in an AuthTaskFragment targeted at the fragment. The
 * result returns through the fragment to onTaskFinished. That method opens ConfirmFragment for a
 * reader without a reader code, or saves the reader and returns it to the caller.
 */
package com.example.libraryApp.Auth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.Toast;

import com.example.libraryApp.Callbacks;
import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserInfo;

public class AuthActivity extends FragmentActivity implements Callbacks, AuthFragment.AuthTaskCallback {

    /**
     * Активность авторизации и подтверждения
     */

    public static final int STATE_AUTH = 0;
    public static final int STATE_CONFIRM = 1;
    public static final int STATE_CHECK = 2;

    public static final String FRAGMENT_STATE = "FragmentState";
    public static final String FRAGMENT_AUTH = "AuthFragment";
    public static final String FRAGMENT_CONFIRM = "ConfirmFragment";
    public static final String FRAGMENT_CHECK = "CheckConfirmFragment";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_layout);

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // AuthFragment, so adding another would duplicate it.
        if (savedInstanceState == null){
            FragmentManager fm = getSupportFragmentManager();
            AuthFragment fragment = new AuthFragment();
            fm.beginTransaction().add(R.id.container, fragment, FRAGMENT_AUTH).commit();
        }
    }

    @Override
    public void onTaskFinished(int fragmentNumber, int resultCode, Intent i) {
        switch (fragmentNumber){
            case AuthFragment.TASK_AUTH_FRAGMENT:{
                // A null reader means parsing produced no reader, which is reported as a wrong
                // login or password.
                ReaderItem reader = (ReaderItem)i.getSerializableExtra("User");
                if (reader != null){
                    // A reader without a reader code still needs confirmation; the remember flag
                    // defaults to true if the extra is absent.
                    if(reader.getReaderCode() == null){
                        FragmentManager fm = getSupportFragmentManager();
                        ConfirmFragment fr = ConfirmFragment.newInstance(reader, i.getBooleanExtra("Remember", true));
                        fm.beginTransaction().add(R.id.container, fr).commit();
                    }else {
                        // Saved to the private UserPreferences file before returning, so the
                        // reader is stored by the time the activity finishes.
                        SharedPreferences preferences = getSharedPreferences("UserPreferences", MODE_PRIVATE);
                        UserInfo userInfo = new UserInfo();
                        userInfo.saveUser(preferences, reader, true);
                        setResults(reader);
                    }
                }else {
                    Toast.makeText(getApplicationContext(), getString(R.string.wrong_login_or_pass), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Returns the reader to the starting activity under the Reader extra with RESULT_OK and closes
     * this screen.
     */
    private void setResults(ReaderItem item){
        Intent i = new Intent();
        i.putExtra("Reader", item);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onAuthTaskStarted(AuthActivity activity, String login, String pass, boolean rememberMe, AuthFragment fragment) {
        AuthFragment.AuthTaskFragment taskFragment = new AuthFragment.AuthTaskFragment();
        AuthTask task = new AuthTask(activity, login, pass, rememberMe);
        taskFragment.setTask(task);
        // AuthFragment.onCreate finds this fragment by TASK_FRAGMENT_TAG to re-point its target
        // after recreation.
        taskFragment.setTargetFragment(fragment, AuthFragment.TASK_AUTH_FRAGMENT);
        getSupportFragmentManager().beginTransaction()
                .add(taskFragment, AuthFragment.TASK_FRAGMENT_TAG)
                .commit();
    }
}
