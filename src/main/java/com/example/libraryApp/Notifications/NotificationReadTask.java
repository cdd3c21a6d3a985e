/*
 * Sends a mark-as-read request for one notification and reader in the background and ignores the
 * response. Both ids are placed as given into the request built by NotificationsFeed.
 */
package com.example.libraryApp.Notifications;

import android.os.AsyncTask;

public class NotificationReadTask extends AsyncTask<Void, Void, String> {

    NotificationEventAdapter mAdapter;
    String mReaderId;
    String mNotificationId;

    public NotificationReadTask(NotificationEventAdapter adapter, String notificationId, String readerId) {
        mAdapter = adapter;
        mNotificationId = notificationId;
        mReaderId = readerId;
    }

    @Override
    protected String doInBackground(Void... params) {
        NotificationsFeed notificationsFeed = new NotificationsFeed();
        String url = notificationsFeed.setNotificationReadRequest(mReaderId, mNotificationId);
        // The response body is discarded; failures are only printed inside getJSON.
        notificationsFeed.getJSON(url);
        return null;
    }
}
