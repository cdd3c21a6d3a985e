/*
 * Loads the reader's fresh notifications in the background and replaces the adapter's contents
 * with them. doInBackground builds the request from the reader's id, then downloads and parses the
 * JSON through NotificationsFeed. onPostExecute runs on the main thread, where changing the
 * adapter is allowed.
 */
package com.example.libraryApp.Notifications;

import android.os.AsyncTask;

import com.example.libraryApp.UserInfo.ReaderItem;

import java.util.ArrayList;

public class NotificationTask extends AsyncTask<Void, Void, ArrayList<NotificationItem>> {

    NotificationEventAdapter mNotificationEventAdapter;
    ReaderItem mReader;

    public NotificationTask(NotificationEventAdapter notificationEventAdapter, ReaderItem readerItem) {
        mNotificationEventAdapter = notificationEventAdapter;
        mReader = readerItem;
    }

    @Override
    protected ArrayList<NotificationItem> doInBackground(Void... params) {
        ArrayList<NotificationItem> notifications = new ArrayList<>();
        NotificationsFeed notificationsFeed = new NotificationsFeed();
        String url = notificationsFeed.setNotificationRequest(mReader.getReaderKemrslId());
        String json = notificationsFeed.getJSON(url);
        notifications = notificationsFeed.parseNotificationsJSON(json);
        return notifications;
    }

    @Override
    protected void onPostExecute(ArrayList<NotificationItem> notifications) {
        super.onPostExecute(notifications);
        // parseNotificationsJSON returns an empty list rather than null on failure, so a failed
        // fetch clears the shown notifications.
        if (notifications != null) {
            // Clearing first makes the list show exactly the latest fetch instead of growing with
            // each run.
            mNotificationEventAdapter.clear();
            mNotificationEventAdapter.add(notifications);
            mNotificationEventAdapter.notifyDataSetChanged();
        }
    }
}
