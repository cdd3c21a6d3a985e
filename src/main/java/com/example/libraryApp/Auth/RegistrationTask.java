/*
 * Registers a reader off the UI thread. It sends the reader through UserFeed and parses the reply
 * into a ReaderItem; on success it passes that item through setUser and getJSON2 before returning
 * it. onPostExecute hands the result, or null when parsing produced nothing, to the
 * ILoginTaskCallback on the UI thread.
 */
package com.example.libraryApp.Auth;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.libraryApp.UserInfo.LoginTask;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserFeed;

public class RegistrationTask extends AsyncTask<Void, Integer, ReaderItem> {

    LoginTask.ILoginTaskCallback iLoginTaskCallback;
    Activity activity;
    int mProgress = 0;
    ReaderItem mReader;

    public RegistrationTask(Activity activity, ReaderItem reader, LoginTask.ILoginTaskCallback iLoginTaskCallback)    {
        this.activity = activity;
        mReader = reader;
        this.iLoginTaskCallback = iLoginTaskCallback;
    }

    @Override
    protected ReaderItem doInBackground(Void... voids) {
        UserFeed userFeed = new UserFeed();
        String registerRootNodeJSON = userFeed.registerReaderInOpac(mReader); // отправляем запрос на регистрацию
        ReaderItem reader = userFeed.parseRegisterReaderJSON(mReader, registerRootNodeJSON); // парсим JSON
        if (reader != null)    {
            userFeed.getJSON2(userFeed.setUser(activity, reader));
            mProgress = mProgress + 10;
            publishProgress();
        } else {
            return null;
        }
        return reader;
    }

    @Override
    protected void onPostExecute(ReaderItem result) {
        // The callback is called even with null, so it decides what a failed registration means.
        iLoginTaskCallback.run(result);
    }
}
