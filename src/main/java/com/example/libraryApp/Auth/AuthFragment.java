/*
 * Shows the login form and routes sign-in through the host activity. A sign-in click trims the
 * fields and asks the activity, via AuthTaskCallback, to start the task. The nested
 * AuthTaskFragment runs AuthTask behind a progress dialog and reports to this fragment through
 * onActivityResult, which forwards successful results to the activity's Callbacks. Login,
 * password, remember flag and activity live in static fields shared with the nested class.
 */
package com.example.libraryApp.Auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.libraryApp.Callbacks;
import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.ReaderItem;

public class AuthFragment extends Fragment {

    /**
     * Фрагмент авторизации
     */

    public static final int TASK_AUTH_FRAGMENT = 0;
    public static final String TASK_FRAGMENT_TAG = "AuthTaskFragment";

    /**
     * Equal to TASK_AUTH_FRAGMENT (both 0), which is the request code AuthTaskFragment sends; if
     * they differed, onActivityResult would drop every result.
     */
    private final int REQUEST_AUTH = 0;

    public static final String EXTRA_USER = "User";
    public static final String EXTRA_REMEMBER = "Remember";

    private EditText mLoginEditText;
    private EditText mPassEditText;
    private CheckBox rememberCheckBox;
    private Button mSignInButton;
    private Button mRegistrationButton;
    private TextView errorTextView;
    private AuthTaskCallback mAuthTaskCallback;
    AuthFragment mFragment;
    static AuthActivity activity;

    public static String mLogin;
    public static String mPass;
    public static boolean connectionResult = true;
    /**
     * Static so AuthTaskFragment.taskFinished can read the value captured at the last sign-in
     * click.
     */
    private static boolean rememberMe = false;


    /**
     * No-op callbacks used while detached, so a result arriving with no activity is dropped
     * instead of reaching a stale one.
     */
    private static Callbacks sAuthCallbacks = new Callbacks() {
        @Override
        public void onTaskFinished(int fragmentNumber, int resultCode, Intent i) {
        }
    };

    ReaderItem mReader;
    private Callbacks mCallbacks = sAuthCallbacks;
    private FragmentManager mFM;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        mFM = getActivity().getSupportFragmentManager();
        // If a task fragment from an earlier sign-in is still in the manager, its result is
        // pointed at this fragment.
        AuthTaskFragment authTaskFragment = (AuthTaskFragment) mFM.findFragmentByTag(TASK_FRAGMENT_TAG);
        if (authTaskFragment != null){
            authTaskFragment.setTargetFragment(this, REQUEST_AUTH);
        }
    }

    @Override
    public void onAttach(Activity a){
        super.onAttach(a);
        if (!(a instanceof Callbacks)){
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks)a;
        // Cast without a check: the activity must also implement AuthTaskCallback or this throws
        // ClassCastException.
        mAuthTaskCallback = (AuthTaskCallback)a;
    }

    @Override
    public void onDetach(){
        super.onDetach();
        mCallbacks = sAuthCallbacks;
        mAuthTaskCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_auth, container, false);

        mLoginEditText = (EditText)rootView.findViewById(R.id.loginEditText);
        mPassEditText = (EditText)rootView.findViewById(R.id.barcodeEditText);
        rememberCheckBox = (CheckBox)rootView.findViewById(R.id.rememberCheckBox);

        mFragment = this;

        mSignInButton = (Button)rootView.findViewById(R.id.backButton);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed and stored in static fields before the callback, which
                // receives them together with the static activity and this fragment as the target.
                mLogin = mLoginEditText.getText().toString().trim();
                mPass = mPassEditText.getText().toString().trim();
                rememberMe = rememberCheckBox.isChecked();
                mAuthTaskCallback.onAuthTaskStarted(activity, mLogin, mPass, rememberMe, mFragment);
            }
        });

        mRegistrationButton = (Button)rootView.findViewById(R.id.registrationButton);
        mRegistrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.library.example/reg.html"));
                startActivity(i);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        activity = (AuthActivity)getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        if (requestCode != REQUEST_AUTH){
            return;
        }

        // Only RESULT_OK is forwarded; the RESULT_CANCELED that AuthTaskFragment.onDismiss sends
        // is ignored, so closing the progress dialog has no further effect here.
        if (resultCode == Activity.RESULT_OK){
            mCallbacks.onTaskFinished(TASK_AUTH_FRAGMENT, Activity.RESULT_OK, data);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.putFragment(outState, AuthActivity.FRAGMENT_AUTH, this);
    }

    public interface AuthTaskCallback{
        public void onAuthTaskStarted(AuthActivity activity, String login, String pass, boolean rememberMe, AuthFragment fragment);
    }

    /**
     * Runs one AuthTask behind a progress dialog that outside touches cannot close, and hands its
     * ReaderItem to the target fragment.
     */
    public static class AuthTaskFragment extends DialogFragment {

        AuthTask mAuthTask;
        ProgressDialog dialog;
        ProgressBar mProgressBar;

        public AuthTaskFragment(){
        }

        /**
         * Links task and fragment both ways; it must be called before the fragment is added,
         * because onCreate starts the task only if one is set.
         */
        public void setTask(AuthTask task){
            mAuthTask = task;
            mAuthTask.setFragment(this);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained so the running task and its fragment link survive rotation; onCreate is not
            // repeated, so the task is executed once.
            setRetainInstance(true);
            if(mAuthTask != null){
                mAuthTask.execute();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_task_load, container);
            mProgressBar = (ProgressBar)view.findViewById(R.id.mProgressBar);
            getDialog().setTitle(getString(R.string.action_login));
            getDialog().setCanceledOnTouchOutside(false);
            return view;
        }

        @Override
        public void onDestroyView() {
            // Clearing the dismiss message keeps the dialog's teardown during a configuration
            // change from dismissing this retained fragment.
            if (getDialog() != null && getRetainInstance()) {
                getDialog().setDismissMessage(null);
            }
            super.onDestroyView();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // cancel(false) lets a running doInBackground finish but stops onPostExecute from
            // being called.
            if (mAuthTask != null){
                mAuthTask.cancel(false);
            }
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(AuthFragment.TASK_AUTH_FRAGMENT, Activity.RESULT_CANCELED, null);
            }
        }

        @Override
        public void onResume(){
            super.onResume();
            // A null task means it finished while the fragment was not resumed and taskFinished
            // skipped dismiss, so the dialog is closed now.
            if (mAuthTask == null){
                dismiss();
            }
        }

        public void updateProgress(int progress){
            mProgressBar.setProgress(progress);
        }

        public void taskFinished(ReaderItem reader) {
            // Dismisses only while resumed; otherwise onResume does it later, once it sees the
            // cleared task.
            if (isResumed()) {
                dismiss();
            }

            mAuthTask = null;

            if (getTargetFragment() != null) {
                Intent i = new Intent();
                Bundle extra = new Bundle();
                // A null reader is still sent with RESULT_OK, and AuthActivity then shows the
                // wrong login message.
                extra.putSerializable(EXTRA_USER, reader);
                extra.putBoolean(EXTRA_REMEMBER, rememberMe);
                i.putExtras(extra);
                getTargetFragment().onActivityResult(AuthFragment.TASK_AUTH_FRAGMENT, Activity.RESULT_OK, i);
            }
        }
    }
}
