/*
 * Loads one page of catalogue search results in the background and appends it to a
 * BookListAdapter. doInBackground works out how many records remain from the size and start
 * strings, requests at most 500 of them through searchBook, and turns the returned text into
 * BookItems with ParseFindViewXML. onPostExecute adds a non-null list to the adapter and refreshes
 * it. The constructor takes size, condition, iddb, start, an order unlike searchBook's start,
 * size, iddb, condition.
 */
package com.example.libraryApp.BookSearch;

import com.example.libraryApp.HttpHelpers;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FetchDataTask extends AsyncTask<Integer, Void, ArrayList<BookItem>> {

    private BookListAdapter adapter;
    private String condition;
    private String size;
    private String start;
    private String iddb;

    public FetchDataTask(BookListAdapter bookListAdapter, String size, String condition, String idddb, String start)   {
        adapter = bookListAdapter;
        this.condition = condition;
        this.size = size;
        this.start = start;
        iddb = idddb;
    }

    /**
     * Sends a GET to direct.exe under HttpHelpers.opac() with the parameters URL-encoded as UTF-8.
     * It returns the response body, or null if building the URI or running the request throws. The
     * client's connections are shut down in every case.
     */
    public String searchBook(String start, String size, String iddb, String condition)    {
        // Build the GET request parameters for the catalogue search service
        HttpClient httpclient = new DefaultHttpClient();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(13);
        parameters.add(new BasicNameValuePair("_errorXsl",""));
        parameters.add(new BasicNameValuePair("_service", "STORAGE:opacfindd:FindView"));
        parameters.add(new BasicNameValuePair("_version", "2.3.0"));
        parameters.add(new BasicNameValuePair("_wait", "6M"));
        parameters.add(new BasicNameValuePair("_xsl", ""));
        parameters.add(new BasicNameValuePair("iddb", iddb));
        parameters.add(new BasicNameValuePair("length", size));
        parameters.add(new BasicNameValuePair("start", start));
        parameters.add(new BasicNameValuePair("outform", "SHOTFORM"));
        parameters.add(new BasicNameValuePair("bibcardType", "FORMATTED"));
        parameters.add(new BasicNameValuePair("userId", "GUEST"));
        parameters.add(new BasicNameValuePair("session", "1"));
        // The search condition travels in query/body, while start and length pick the window of
        // records to return.
        parameters.add(new BasicNameValuePair("query/body", condition));

        String responseCode = null;
        HttpResponse response;

        String paramString = null;
        try {
            paramString = URLEncodedUtils.format(parameters, "utf-8");
            URI uri = new URI(HttpHelpers.opac() + "direct.exe?"+ paramString);
            HttpGet httpGet = new HttpGet(uri);
            response = httpclient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            responseCode = EntityUtils.toString(entity);
        } catch (URISyntaxException e)  {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return responseCode;
    }

    protected ArrayList<BookItem> doInBackground(Integer... pageNumber) {

        ArrayList<BookItem> array;
        // Both strings must be decimal integers, or Integer.valueOf throws NumberFormatException.
        Integer s = Integer.valueOf(size);
        Integer st = Integer.valueOf(start);
        // size acts as the total result count, so stop is the number still to fetch. Size 1200
        // with start 1000 gives 200, and size 2000 with start 0 gives 2000, which is then capped
        // to 500. The pageNumber arguments are never read.
        Integer stop = s - st;

        // When nothing is left the method returns null, and onPostExecute then skips the adapter.
        if (stop <= 0)  return null;
        String resultFindViewXML;
        // At most 500 records are requested at once
        if (stop > 500) {
            resultFindViewXML = searchBook(start, "500", iddb, condition);
        } else {
            resultFindViewXML = searchBook(start, String.valueOf(stop), iddb, condition);
        }
        ParseFindViewXML parseFindViewXML = new ParseFindViewXML();
        array = parseFindViewXML.getParseFindViewXML(resultFindViewXML);
        return array;
    }

    @Override
    protected void onPostExecute(ArrayList<BookItem> result)    {
        super.onPostExecute(result);
        // Runs on the UI thread, so the adapter's list is changed there before the list view is
        // told to redraw.
        if (result != null) {
            adapter.add(result);
            adapter.notifyDataSetChanged();
        }
    }
}
