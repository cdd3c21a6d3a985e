/*
 * Talks to the consultation chat API and converts its JSON replies into ChatItem objects. getJSON
 * fetches the whole chat with a GET built by setGetChatRequest, and parseChatJSON turns it into a
 * list. addMessage posts a new message as form-encoded JSON, and parseMessageJSON turns the reply
 * into one ChatItem. Dates arrive as year-month-day with dashes and are reformatted to
 * day.month.year with dots. Failures surface as an empty string, null or a null date rather than
 * as exceptions.
 */
package com.example.libraryApp.Consult;

import com.example.libraryApp.HttpHelpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.CharacterIterator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFeed {

    /**
     * Reads response.items and turns each entry's message, type and date into a ChatItem. The type
     * arrives as a string and is parsed to an int. Returns null when the JSON cannot be read,
     * including the empty string that getJSON returns on failure.
     */
    public ArrayList<ChatItem> parseChatJSON(String json) {
        ArrayList<ChatItem> chat = new ArrayList<ChatItem>();

        try {
            JSONObject dataJsonObj = new JSONObject(json);
            JSONObject response = dataJsonObj.getJSONObject("response");
            JSONArray mChat = response.getJSONArray("items");

            SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            for (int i = 0; i < mChat.length(); i++) {
                JSONObject mChatItem = mChat.getJSONObject(i);
                // If the date does not match the expected pattern, it stays null and the item is
                // still added.
                String date = null;
                try {
                    String f = mChatItem.getString("date");
                    java.util.Date d = fmtOut.parse(f);
                    date = fmt.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ChatItem item = new ChatItem(mChatItem.getString("message"), Integer.valueOf(mChatItem.getString("type")), date);
                chat.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // An unreadable answer gives no list, so the chat shown is kept.
            return null;
        }
        return chat;
    }

    /**
     * Returns the confirmed message only when response.error is "0"; any other value, or
     * unreadable JSON, gives null.
     */
    public ChatItem parseMessageJSON(String response) {
        ChatItem message = null;

        try {

            JSONObject dataJsonObj = new JSONObject(response);
            JSONObject r = dataJsonObj.getJSONObject("response");

            // getString also yields "0" when the server sends a numeric 0.
            if (r.getString("error").equals("0")) {
                JSONObject mChat = r.getJSONObject("message");

                SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

                String date = null;
                try {
                    String f = mChat.getString("date");
                    java.util.Date d = fmtOut.parse(f);
                    date = fmt.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Type 0 marks it as the user's own message, so ChatAdapter draws it on the right.
                // The text comes from the "text" field, not "message" as in chat items.
                message = new ChatItem(mChat.getString("text"), 0, date);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * The user id is inserted into a JSON object that forms the query string of the API URL.
     */
    public String setGetChatRequest(String id) {
        String request = HttpHelpers.appApi() + "?apiConsult.getChat={\"user\":\"" + id + "\"}";
        return request;
    }

    /**
     * Reads the whole body line by line. Any failure (bad URL, network error, HTTP error status)
     * is only logged, and the result stays "".
     */
    public String getJSON(String request) {
        String resultJson = "";

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(request);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine drops line breaks, which does not change the meaning of a JSON document.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            resultJson = buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }

        return resultJson;
    }

    /**
     * Escapes the message, wraps it with the user id in a JSON object, and URL-encodes that as the
     * value of the apiConsult.addMessage form field. Returns the raw response body, or null if the
     * request failed before the body was read.
     */
    public String addMessage(String user, String message) {
        message = replaceInString(message);
        String response = null;
        DefaultHttpClient mHttpClient = new DefaultHttpClient();
        mHttpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        mHttpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        try {
            HttpPost httppost = new HttpPost(HttpHelpers.appApi() + "?apiConsult.addMessage");
            StringEntity params = new StringEntity("apiConsult.addMessage=" + URLEncoder.encode("{\"user\":\"" + user + "\"," +
                    "\"message\":\"" + message + "\"}", "UTF-8"), "UTF-8");
            httppost.addHeader("content-type", "application/x-www-form-urlencoded");
            httppost.setEntity(params);

            HttpResponse mHttpResponse = mHttpClient.execute(httppost);
            HttpEntity resultEntity = mHttpResponse.getEntity();

            try {
                response = EntityUtils.toString(resultEntity, "UTF-8");
                Log.i("Request", response);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // response is still null here unless the body had already been read.
            return response;
        } finally {
            // Runs on every path, so the client's connections are released even after a failure.
            mHttpClient.getConnectionManager().shutdown();
        }

        return response;
    }

    // Escapes characters that would break the JSON request body
    public static String replaceInString(String message) {
        // Null or empty input gives "". For example, a"b followed by a newline becomes a\"b\n,
        // with the quote and the line break written as two-character escapes.
        if (message != null && !message.isEmpty()) {
            int len = message.length();
            // The extra quarter of capacity leaves room for the escapes, which add one character
            // each.
            StringBuilder sb = new StringBuilder(len + len / 4);
            StringCharacterIterator iterator = new StringCharacterIterator(message);

            char c = iterator.current();
            while (c != CharacterIterator.DONE) {
                if (c == '\n') {
                    sb.append("\\n");
                }
                else if (c == '\r') {
                    sb.append("\\r");
                }
                else if (c == '\\') {
                    sb.append("\\\\");
                }
                else if (c == '\'') {
                    sb.append("\\\'");
                }
                else if (c == '\"') {
                    sb.append("\\\"");
                }
                else {
                    sb.append(c);
                }
                c = iterator.next();
            }
            message = sb.toString();
        }
        else {
            message = "";
        }
        return message;
    }
}
