/*
 * Lists the reader's library visits. When the stored profile has a ticket, onCreateView starts
 * UserVisitsAsyncTask. Its background step posts a ListVisitors query for the last 15 days to the
 * OPAC settings.exe endpoint and parses the XML reply into UserVisit objects. The callback then
 * appends these to the list behind the adapter, sorts them and refreshes the view. With no ticket
 * or no visits, the empty view with its message is shown.
 */
package com.example.libraryApp.Profile.ProfileTabs;

import com.example.libraryApp.HttpHelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.UserInfo;
import com.example.libraryApp.UserInfo.UserVisit.ParseListVisitorsXML;
import com.example.libraryApp.UserInfo.UserVisit.UserVisit;
import com.example.libraryApp.UserInfo.UserVisit.UserVisitListViewAdapter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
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

public class UserVisitsFragment extends Fragment {

    ListView visitsListView;
    UserInfo userInfo = new UserInfo();
    SharedPreferences sharedPreferences;
    /**
     * One list is shared by the adapter and the callback; the callback appends to it in place, so
     * notifyDataSetChanged shows new items without a new adapter.
     */
    ArrayList<UserVisit> userVisitList = new ArrayList<UserVisit>();

    public static UserVisitsFragment newInstance() {
        UserVisitsFragment fragment = new UserVisitsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_visits_fragment, container, false);

        sharedPreferences = getActivity().getSharedPreferences("UserPreferences",Context.MODE_PRIVATE);
        visitsListView = (ListView) rootView.findViewById(R.id.visitsListView);
        visitsListView.setEmptyView(rootView.findViewById(R.id.messageUserVisitsTextView));
        // Without a ticket no request is made, the list stays empty and the empty view's message
        // appears.
        if (new UserInfo().isHaveTicket(sharedPreferences)) {
        // The callback runs from onPostExecute on the UI thread, which can only happen after this
        // onCreateView returns on that same thread, so the adapter set below is already attached
        // when it is cast.
        UserVisitsAsyncTask userVisitsAsyncTask=new UserVisitsAsyncTask(new IUserVisitsCallback() {
            @Override
            public void run(ArrayList<UserVisit> result) {
                userVisitList.addAll(result);
                // Sorting relies on UserVisit's natural ordering.
                if (userVisitList.size()>0)
                 Collections.sort(userVisitList);
                ((UserVisitListViewAdapter) visitsListView.getAdapter()).notifyDataSetChanged();
            }
        }); userVisitsAsyncTask.execute();}



        UserVisitListViewAdapter userVisitListViewAdapter = new UserVisitListViewAdapter(getActivity(),userVisitList);
        visitsListView.setAdapter(userVisitListViewAdapter);
        userVisitListViewAdapter.notifyDataSetChanged();
        return rootView;
    }

    /**
     * Blocks on network I/O, so it is called only from doInBackground. It returns the raw response
     * body, or "" when the request or reading the body throws.
     */
    public String launchUserVisits() {
        String xml = "";

        Calendar cal = new GregorianCalendar();
        Calendar calendarThreeMonthAgo = new GregorianCalendar();
        // The window starts 15 days before now.
        calendarThreeMonthAgo.add(Calendar.DAY_OF_YEAR, -15);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String tempDateStart = dateFormat.format(calendarThreeMonthAgo.getTime());
        // Appending six zeros sets the start to midnight of that day and gives it the same
        // 14-digit yyyyMMddHHmmss shape as the end stamp, which is the current second.
        tempDateStart+="000000";
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateEnd = dateFormat.format(cal.getTime());
        String dateStart = tempDateStart;

        Log.d("Start date = ",dateStart);
        Log.d("End date = ",dateEnd);

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(HttpHelpers.opac() + "settings.exe");
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
        nameValuePair.add(new BasicNameValuePair("_action", "execute"));
        nameValuePair.add(new BasicNameValuePair("_xsl", ""));
        nameValuePair.add(new BasicNameValuePair("_errorXsl", ""));
        // Fields in the query are joined by the literal "[separator]". The reader is the stored
        // ticket id, time[0] and time[1] bound the window, and startFrom 1 with howMuch 100 asks
        // for at most 100 visits from the first.
        nameValuePair.add(new BasicNameValuePair("querylist", "<_service>STORAGE:opacstatd:ListVisitors[separator]" +
                "<_version>1.0.0[separator]" +
                "<session>1[separator]" +
                "<userid>ADMIN[separator]" +
                "<reader>" + userInfo.getReaderTicketId(sharedPreferences) + "[separator]" +
                "<time[0]>" + dateStart + "[separator]" +
                "<time[1]>" + dateEnd + "[separator]" +
                "<registr[0]>B001[separator]" +
                "<startFrom>1[separator]" +
                "<howMuch>100"));

        try {
            // Form-encodes the four pairs as the POST body.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            // The whole entity is read into one string for the XML parser.
            xml = EntityUtils.toString(httpEntity);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return xml;
    }
    /**
     * Runs the request and parsing off the UI thread and hands the parsed list back through the
     * callback.
     */
    public class UserVisitsAsyncTask extends AsyncTask<Void, ArrayList<UserVisit>, ArrayList<UserVisit>>
    {
        IUserVisitsCallback iUserVisitsCallback;

        public UserVisitsAsyncTask(IUserVisitsCallback iUserVisitsCallback)
        {
            this.iUserVisitsCallback=iUserVisitsCallback;
        }

        @Override
        protected ArrayList<UserVisit> doInBackground(Void... params) {
            ArrayList<UserVisit> ListViVisitorsItems=new ArrayList<UserVisit>();
            String xml = launchUserVisits();
            Log.d("Http request", xml);
            ParseListVisitorsXML parseListVisitorsXML=new ParseListVisitorsXML();
            return parseListVisitorsXML.getListVisitorsFeedItems(xml);
        }
        @Override
        protected void onPostExecute(ArrayList<UserVisit> result)
        {
            iUserVisitsCallback.run(result);
        }
    }
    /**
     * Receives the parsed visits once the background task finishes.
     */
    public interface IUserVisitsCallback
    {
        public void run(ArrayList<UserVisit> result);
    }



}
