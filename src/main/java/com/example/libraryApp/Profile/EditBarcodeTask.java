/*
 * Looks up a reader by ticket number off the main thread and, when a reader is found, stores the
 * ticket on the server and in the "UserPreferences" settings. doInBackground logs in by the
 * ticket, builds the reader from the JSON reply, sends it back with setUser and saves it locally.
 * onPostExecute only calls the base method, so callers override it to receive the reader.
 */
package com.example.libraryApp.Profile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserFeed;
import com.example.libraryApp.UserInfo.UserInfo;

public class EditBarcodeTask extends AsyncTask<Void, String, ReaderItem> {

    String mBarcode;
    Activity mActivity;
    ReaderItem mReader;

    public EditBarcodeTask(Activity activity, String mBarcode,  ReaderItem reader){
        this.mBarcode=mBarcode;
        mActivity=activity;
        mReader = reader;
    }

    @Override
    protected ReaderItem doInBackground(Void... params) {
        String jsonReader;
        String jsonTicket;
        UserFeed parser = new UserFeed();
        jsonTicket = parser.userLoginByTicketNumber(mBarcode, "\u0412\u0425\u041e\u0414");
        mReader = parser.getReaderFeed(jsonTicket,mReader);
        // A reader that reports isNull is returned as it is, so neither the server nor the saved
        // settings change.
        if(mReader.isNull()) {
            return mReader;
        }
        jsonReader = parser.setUser(mActivity, mReader);
        mReader.setReaderTicketId(mBarcode);
        parser.parseSetUserTicketJSON(parser.getJSON2(jsonReader));

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        new UserInfo().saveUser(sharedPreferences, mReader, true);
        return mReader;
    }

    @Override
    protected void onPostExecute(ReaderItem reader) {
        super.onPostExecute(reader);
    }
}
