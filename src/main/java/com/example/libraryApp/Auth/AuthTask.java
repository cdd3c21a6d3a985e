/*
 * Performs sign-in off the UI thread. It sends the login request and parses a ReaderItem, and for
 * a reader that has a reader code it fetches the full reader data with a second request. The
 * result goes to the linked AuthTaskFragment on the UI thread.
 */
package com.example.libraryApp.Auth;

import android.os.AsyncTask;

import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserFeed;

public class AuthTask extends AsyncTask<Void, Integer, ReaderItem> {

    int mProgress = 0;
    AuthActivity activity;
    AuthFragment.AuthTaskFragment mAuthTaskFragment;
    String mLogin;
    String mPass;
    boolean mRememberMe;


    public AuthTask(AuthActivity activity, String mLogin, String mPass, boolean mRememberMe){
        this.activity = activity;
        this.mLogin = mLogin;
        this.mPass = mPass;
        this.mRememberMe = mRememberMe;
    }


    void setFragment(AuthFragment.AuthTaskFragment taskFragment){
        mAuthTaskFragment = taskFragment;
    }

    @Override
    protected ReaderItem doInBackground(Void... params) {

        UserFeed userFeed = new UserFeed();
        String srJSON = userFeed.setAuthRequest(activity, mLogin, mPass);
        String json = userFeed.getJSON(srJSON);
        ReaderItem readerItem = userFeed.parseAuthJSON(json);

        ReaderItem item;
        // A null parse result ends the task with null, which AuthActivity reports as a wrong
        // login.
        if (readerItem != null) {
            readerItem.setRememberMe(mRememberMe);
            if (readerItem.getReaderCode() != null) {
                UserFeed parser = new UserFeed();
                // The second request uses the reader code and a fixed action string, and
                // getReaderFeed builds the result from the returned document and readerItem.
                String jSONDoc = parser.userLogin(readerItem.getReaderCode(), "ВХОД");
                item = parser.getReaderFeed(jSONDoc, readerItem);
            }else {
                item = readerItem;
            }
            mProgress += 10;
            // Progress only moves from 0 to 10; onProgressUpdate reads mProgress rather than the
            // empty published values.
            publishProgress();
        }else {
            item = null;
        }
        return item;
    }

    @Override
    protected void onProgressUpdate(Integer... progress){
        if(mAuthTaskFragment != null){
            mAuthTaskFragment.updateProgress(mProgress);
        }
    }

    @Override
    protected void onPostExecute(ReaderItem result){
        if(mAuthTaskFragment != null){
            mAuthTaskFragment.taskFinished(result);
        }
    }
}
