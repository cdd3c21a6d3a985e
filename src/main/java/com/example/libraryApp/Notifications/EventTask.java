/*
 * Fetches fresh events off the main thread and appends them to an EventAdapter. doInBackground
 * builds the request, downloads the JSON and parses it through NotificationsFeed; onPostExecute,
 * back on the main thread, adds the result and refreshes the list.
 */
package com.example.libraryApp.Notifications;

import android.os.AsyncTask;

import java.util.ArrayList;

public class EventTask extends AsyncTask<Void, Void, ArrayList<EventItem>> {

    EventAdapter mEventAdapter;

    public EventTask(EventAdapter eventAdapter) {
        mEventAdapter = eventAdapter;
    }

    @Override
    protected ArrayList<EventItem> doInBackground(Void... params) {
        ArrayList<EventItem> events = new ArrayList<>();
        NotificationsFeed notificationsFeed = new NotificationsFeed();
        String url = notificationsFeed.setFreshEventRequest();
        String json = notificationsFeed.getJSON(url);
        events = notificationsFeed.parseEventJSON(json);
        return events;
    }

    @Override
    protected void onPostExecute(ArrayList<EventItem> events) {
        super.onPostExecute(events);
        // parseEventJSON returns an empty list instead of null on failure, so a failed fetch adds
        // nothing.
        if (events != null) {
            mEventAdapter.add(events);
            mEventAdapter.notifyDataSetChanged();
        }
    }
}
