/*
 * Builds request URLs for the app API, downloads responses by HTTP GET and parses the JSON into
 * news lists. Each parser expects an object whose response field holds max_count and an items
 * array, and each rewrites dates into day.month.year form. A failed download gives an empty
 * string, which the parsers treat as a JSON error. The class keeps no fields, so calls share no
 * state; every call blocks, and Android rejects network calls on the main thread.
 */
package com.example.libraryApp.News;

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

public class NewsFeed {

    public NewsFeed() {

    }

    /**
     * Requests the getFreshNews method with start and count in a JSON query argument, and returns
     * the body or an empty string on any failure.
     */
    public String getBookNewsJSON(int mStart, int mCount) {
        String resultJson = "";
        HttpURLConnection urlConnection = null;
        try {
            java.net.URL url = new URL(HttpHelpers.appApi() + "?apiNews.getFreshNews={\"start\":\"" + String.valueOf(mStart) + "\",\"count\":\"" + String.valueOf(mCount) + "\"}");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            // readLine strips line endings, so the lines are joined without separators; the JSON
            // parsing is unaffected.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            resultJson = buffer.toString();

            return resultJson;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success return and the failure path.
            if (urlConnection != null) urlConnection.disconnect();
        }
        return resultJson;
    }

    public BookNewsList parseBookNewsJSON(String dataJsonStr) {
        int max_count = 0;
        ArrayList<BookNewsItem> messages = new ArrayList<BookNewsItem>();
        try {
            // The empty string from a failed download also throws JSONException here.
            JSONObject dataJsonObj = new JSONObject(dataJsonStr);
            JSONObject response = dataJsonObj.getJSONObject("response");
            max_count = response.getInt("max_count");
            JSONArray mAllNews = response.getJSONArray("items");
            // kk reads hours as 1 to 24. A date that fails to parse leaves that item's date null,
            // but a missing date field throws JSONException and loses the whole page.
            SimpleDateFormat formatter_in = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            SimpleDateFormat formatter_out = new SimpleDateFormat("dd.MM.yyyy");
            String date, title, text, subText, url;
            BookNewsItem tempItem;
            for (int i = 0; i < mAllNews.length(); i++) {
                JSONObject mNews = mAllNews.getJSONObject(i);
                date = null;
                try {
                    String n = mNews.getString("date");
                    Date d = formatter_in.parse(n);
                    date = formatter_out.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                title = mNews.getString("title");
                text = mNews.getString("text");
                subText = mNews.getString("subtitle");
                url = mNews.getString("url");
                // Every item starts unwatched; nothing in the response is read for that flag.
                tempItem = new BookNewsItem(title,text,subText,date,url,false);
                messages.add(tempItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An unreadable page gives no list, so the task leaves the shown items and their count as they were.
            return null;
        }
        BookNewsList list = new BookNewsList(messages,max_count);
        return list;
    }

    /**
     * Parses picture news like parseNewsJSON, but also reads each item's link array as its URLs,
     * and returns null on a JSON error instead of a partial list.
     */
    public NewsList parseNewsWithPicJSON(String dataJsonStr) {
        int max_count = 0;
        ArrayList<NewsItem> messages = new ArrayList<NewsItem>();
        try {
            JSONObject dataJsonObj = new JSONObject(dataJsonStr);
            JSONObject response = dataJsonObj.getJSONObject("response");
            max_count = response.getInt("max_count");
            JSONArray mAllNews = response.getJSONArray("items");
            SimpleDateFormat formatter_in = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatter_out = new SimpleDateFormat("dd.MM.yyyy");
            String date, title, body;
            NewsItem tempItem;
            for (int i = 0; i < mAllNews.length(); i++) {
                JSONObject mNews = mAllNews.getJSONObject(i);
                date = null;
                try {
                    String n = mNews.getString("date");
                    Date d = formatter_in.parse(n);
                    date = formatter_out.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                title = mNews.getString("title");
                // Each entity becomes a space, then each tag is removed, so a&nbsp;<b>b</b>
                // becomes a b.
                title = title.replaceAll("&.*?;", " ");
                title = title.replaceAll("<.*?>", "");

                body = mNews.getString("body");
                body = body.replaceAll("&.*?;", " ");
                body = body.replaceAll("<.*?>", "");

                tempItem = new NewsItem(title, body, date);

                ArrayList<String> URLList = new ArrayList<String>();
                JSONArray mURLs = mNews.getJSONArray("link");
                // setURLs is called only when the array has elements. A non-string element throws
                // ClassCastException, which the JSONException handler does not catch.
                if (mURLs.length() != 0) {
                    for (int j = 0; j < mURLs.length(); j++) {
                        URLList.add((String) mURLs.get(j));
                    }
                    tempItem.setURLs(URLList);
                }
                messages.add(tempItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        NewsList list = new NewsList(messages, max_count);
        return list;
    }

    /**
     * A JSON error here returns the items parsed before it instead of null. If the third item
     * lacks a title, the list holds two items; if the response field itself is missing, the list
     * is empty and max_count is 0.
     */
    public NewsList parseNewsJSON(String dataJsonStr) {
        int max_count = 0;
        ArrayList<NewsItem> messages = new ArrayList<NewsItem>();
        try {
            JSONObject dataJsonObj = new JSONObject(dataJsonStr);
            JSONObject response = dataJsonObj.getJSONObject("response");
            max_count = response.getInt("max_count");
            JSONArray mAllNews = response.getJSONArray("items");
            SimpleDateFormat formatter_in = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatter_out = new SimpleDateFormat("dd.MM.yyyy");
            String date, title, text;
            NewsItem tempItem;
            for (int i = 0; i < mAllNews.length(); i++) {
                JSONObject mNews = mAllNews.getJSONObject(i);
                date = null;
                try {
                    String n = mNews.getString("date");
                    Date d = formatter_in.parse(n);
                    date = formatter_out.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                title = mNews.getString("title");
                title = title.replaceAll("&.*?;", " ");
                title = title.replaceAll("<.*?>", "");

                text = mNews.getString("body");
                text = text.replaceAll("&.*?;", " ");
                text = text.replaceAll("<.*?>", "");

                tempItem = new NewsItem(title, text, date);
                messages.add(tempItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NewsList list = new NewsList(messages, max_count);
        return list;
    }

    /**
     * The three request builders differ only in the API method name; start and count go as quoted
     * strings inside a JSON object in the query.
     */
    public String setBookNewsRequest(int mStart, int mCount) {
        String request = HttpHelpers.appApi() + "?apiNews.getFreshBookNews={\"start\":\"" + String.valueOf(mStart) + "\",\"count\":\"" + String.valueOf(mCount) + "\"}";
        return request;
    }

    public String setNewsRequest(int mStart, int mCount) {
        String request = HttpHelpers.appApi() + "?apiNews.getFreshNews={\"start\":\"" + String.valueOf(mStart) + "\",\"count\":\"" + String.valueOf(mCount) + "\"}";
        return request;
    }

    public String setNewsWithPicRequest(int mStart, int mCount) {
        String request = HttpHelpers.appApi() + "?apiNews.getFreshNewsWithImage={\"start\":\"" + String.valueOf(mStart) + "\",\"count\":\"" + String.valueOf(mCount) + "\"}";
        return request;
    }

    /**
     * The same download as getBookNewsJSON, for any full URL: it returns the body without line
     * breaks, or an empty string on any failure.
     */
    public String getJSON(String url) {
        String resultJson = "";
        HttpURLConnection urlConnection = null;
        try {
            java.net.URL requestURL = new URL(url);
            urlConnection = (HttpURLConnection) requestURL.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            resultJson = buffer.toString();

            return resultJson;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return resultJson;
    }
}
