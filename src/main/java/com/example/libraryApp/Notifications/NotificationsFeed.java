/*
 * Builds GET requests to the app API for notifications and events, downloads the response bodies
 * and parses them into NotificationItem and EventItem lists. Callers build a URL with one of the
 * set...Request methods, pass it to getJSON and hand the text to the matching parse method; the
 * tasks in this package run that chain off the main thread. Each step absorbs its own errors:
 * getJSON returns an empty string on failure, and the parsers return the items read before a JSON
 * error, possibly none.
 */
package com.example.libraryApp.Notifications;

import com.example.libraryApp.HttpHelpers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFeed {

    public NotificationsFeed() { }

    /**
     * Expects an object whose "response" object holds an "items" array; each element needs "body",
     * "id" and "date". Dates are rewritten from year-month-day to day.month.year text.
     */
    public ArrayList<NotificationItem> parseNotificationsJSON(String json) {
        ArrayList<NotificationItem> notificationItems = new ArrayList<>();
        NotificationItem item;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject response = jsonObject.getJSONObject("response");
            JSONArray mNotifications = response.getJSONArray("items");

            SimpleDateFormat formatStart = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatEnd = new SimpleDateFormat("dd.MM.yyyy");

            for (int i = 0; i < mNotifications.length(); i++) {
                JSONObject mNote = mNotifications.getJSONObject(i);
                Date d;
                String mDate = null;

                // A date that fails to parse leaves mDate null and the item is still added; a
                // missing "date" key instead throws JSONException and ends the loop.
                try {
                    String noteDate = mNote.getString("date");
                    d = formatStart.parse(noteDate);
                    mDate = formatEnd.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A missing "body" or "id" ends the whole loop, keeping the items parsed so far.
                item = new NotificationItem(mNote.getString("body"), mDate, mNote.getInt("id"));
                notificationItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return notificationItems;
    }

    /**
     * Same layout as notifications; each item needs "start", "end", "title", "place" and "time",
     * and only the two dates are reformatted.
     */
    public ArrayList<EventItem> parseEventJSON(String json) {
        ArrayList<EventItem> eventItems = new ArrayList<>();
        EventItem item;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject response = jsonObject.getJSONObject("response");
            JSONArray mEvents = response.getJSONArray("items");

            SimpleDateFormat formatStart = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatEnd = new SimpleDateFormat("dd.MM.yyyy");

            for (int i = 0; i < mEvents.length(); i++) {
                JSONObject mEvent = mEvents.getJSONObject(i);
                Date d;
                String mDate, mStartDate = null, mEndDate = null;

                // Start and end share one try, so if the start date fails to parse, the end date
                // stays null as well.
                try {
                    mDate = mEvent.getString("start");
                    d = formatStart.parse(mDate);
                    mStartDate = formatEnd.format(d);

                    mDate = mEvent.getString("end");
                    d = formatStart.parse(mDate);
                    mEndDate = formatEnd.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The time is kept as sent; EventAdapter compares it with "00:00" to choose
                // between showing a time or a date range.
                item = new EventItem(mStartDate, mEndDate,
                        mEvent.getString("title"), mEvent.getString("place"),
                        mEvent.getString("time"));
                eventItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return eventItems;
    }

    /**
     * The query names the API method and carries its arguments as a JSON object, so id 42 gives
     * the base address followed by ?apiNotes.getFreshNotifications={"user_id":"42"}.
     */
    public String setNotificationRequest(String id) {
        return
            HttpHelpers.appApi() + "?apiNotes.getFreshNotifications={\"user_id\":\"" + id + "\"}";
    }

    /**
     * The first parameter goes into "user" and the second into "note", so callers pass the reader
     * id first and the notification id second.
     */
    public String setNotificationReadRequest(String id, String noteId) {
        return
                HttpHelpers.appApi() + "?apiNotes.setNotificationRead={\"user\":\"" + id + "\",\"note\":\"" + noteId + "\"}";
    }

    public String setFreshEventRequest() {
        return
                HttpHelpers.appApi() + "?apiNotes.getFreshEvents={}";
    }

    /**
     * Joins the body's lines without their line breaks, giving one line of JSON text. Any failure,
     * including a status for which getInputStream throws, is printed and yields an empty string,
     * which the parsers turn into an empty list.
     */
    public String getJSON(String request) {
        String resultJson = "";
        HttpURLConnection urlConnection = null;
        BufferedReader reader;
        try
        {
            URL url = new URL(request);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            reader= new BufferedReader(new InputStreamReader(inputStream));

            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            resultJson = buffer.toString();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing the connection once the body is read or
            // the attempt fails.
            if (urlConnection != null) urlConnection.disconnect();
        }

        return resultJson;
    }
}
