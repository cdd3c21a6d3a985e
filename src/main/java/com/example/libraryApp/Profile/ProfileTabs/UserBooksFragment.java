/*
 * Shows the reader's borrowed books in a list on the books tab. When the saved settings hold a
 * ticket, onCreateView starts UserBooksAsyncTask. That task posts a query with the reader's
 * barcode to the library service and parses the XML reply into UserBook items. Back on the main
 * thread, it appends them to the list the adapter already holds and refreshes the adapter. Without
 * a ticket the list stays empty and its empty view shows.
 */
package com.example.libraryApp.Profile.ProfileTabs;

import com.example.libraryApp.HttpHelpers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.UserBook.ParseInfoAboutXML;
import com.example.libraryApp.UserInfo.UserBook.UserBook;
import com.example.libraryApp.UserInfo.UserBook.UserBookListViewAdapter;
import com.example.libraryApp.UserInfo.UserInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UserBooksFragment extends Fragment {

    /**
     * Set in onCreateView and read by launchUserBooks, so the request needs onCreateView to have
     * run first.
     */
    SharedPreferences sharedPreferences;
    ListView userBooksListView;
    UserInfo userInfo = new UserInfo();
    UserBooksAsyncTask userBooksAsyncTask;
    /**
     * The same list object is given to the adapter, so items the task adds appear once the adapter
     * is notified.
     */
    ArrayList<UserBook> userBookList = new ArrayList<UserBook>();

    public static UserBooksFragment newInstance() {
        UserBooksFragment fragment = new UserBooksFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.user_books_fragment, container, false);

        sharedPreferences = getActivity().getSharedPreferences("UserPreferences", Activity.MODE_PRIVATE);
        userBooksListView = (ListView) rootView.findViewById(R.id.userBooksListView);
        userBooksListView.setEmptyView(rootView.findViewById(R.id.emptyBooksList));

        if(new UserInfo().isHaveTicket(sharedPreferences)) {
            userBooksAsyncTask = new UserBooksAsyncTask();
            userBooksAsyncTask.execute();
        }
        // The adapter is set after the task starts; this works because onPostExecute runs later on
        // the main thread, after onCreateView has returned.
        UserBookListViewAdapter userBookListViewAdapter = new UserBookListViewAdapter(getActivity(),userBookList);
        userBooksListView.setAdapter(userBookListViewAdapter);

        return rootView;
    }

    /**
     * Sends a blocking form POST and returns the response body as text, which is why it is called
     * from doInBackground. On an encoding or network error it prints the trace and returns an
     * empty string.
     */
    public String launchUserBooks(){

        String xml="";
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(HttpHelpers.opac() + "settings.exe");

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
        nameValuePair.add(new BasicNameValuePair("_action", "execute"));
        nameValuePair.add(new BasicNameValuePair("_xsl", ""));
        nameValuePair.add(new BasicNameValuePair("_errorXsl", ""));
        // The query is one string of tagged fields joined by [separator]; the reader's barcode
        // from the settings goes into the code field.
        nameValuePair.add(new BasicNameValuePair("querylist", "<_service>STORAGE:opacholdd:InfoAbout[separator]" +
                "<_version>1.1.0[separator]<session>1[separator]<id>GUEST[separator]<code>"+userInfo.getBarcode(sharedPreferences)+"[separator]<formBibl>APPFORM"));

        // If encoding fails, the request goes out with no body.
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //Making a POST Request and store response
        HttpResponse response;
        try {

            response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            xml=EntityUtils.toString(httpEntity);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xml;
    }

    public class UserBooksAsyncTask extends AsyncTask<Void, ArrayList<UserBook>, ArrayList<UserBook>> {

        @Override
        protected ArrayList<UserBook> doInBackground(Void... params) {

            // Runs on a worker thread, so both the network call and the XML parsing happen here.
            String xml = UserBooksFragment.this.launchUserBooks();
            ParseInfoAboutXML p = new ParseInfoAboutXML();
            ArrayList<UserBook> ubl = p.getInfoAboutFeedItems(xml);

            return ubl;
        }

        @Override
        protected void onPostExecute(ArrayList<UserBook> userBooks) {
            super.onPostExecute(userBooks);
            // The loans reach the list shown when they arrive, so the tab opens without waiting.
            userBookList.addAll(userBooks);
            ((UserBookListViewAdapter) userBooksListView.getAdapter()).notifyDataSetChanged();
        }

    }

}
