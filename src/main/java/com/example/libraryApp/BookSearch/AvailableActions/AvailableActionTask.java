/*
 * Fetches the hold actions a reader may take on one record. In the background, getAvailableActions
 * posts a stage-1 NewHoldRecord query to the catalogue's settings.exe and returns the raw answer.
 * ParseHoldRecord then turns that answer into an AvailableActionItem. The three constructor values
 * are the only input, and onPostExecute adds nothing to the base class.
 */
package com.example.libraryApp.BookSearch.AvailableActions;

import com.example.libraryApp.HttpHelpers;

import android.os.AsyncTask;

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

public class AvailableActionTask extends AsyncTask<Void, Void, AvailableActionItem> {
    private String iddb;
    private String bookId;
    private String readerCode;

    public AvailableActionTask(String iddb, String bookId, String readerCode) {
        this.iddb = iddb;
        this.bookId = bookId;
        this.readerCode = readerCode;
    }

    @Override
    protected AvailableActionItem doInBackground(Void... params) {
        // Runs on a worker thread, so the blocking request below does not hold up the UI thread.
        String xml = getAvailableActions();
        ParseHoldRecord parseHoldRecord = new ParseHoldRecord();
        // Null reaches the caller when the answer cannot be parsed.
        AvailableActionItem availableActionItem = parseHoldRecord.getParseHoldRecordXML(xml);
        return availableActionItem;
    }
    @Override
    protected void onPostExecute(AvailableActionItem result) {
        super.onPostExecute(result);
    }

    public String getAvailableActions() {
        // Stays empty when the request fails, which the parser reads as no answer.
        String xml = "";
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(HttpHelpers.opac() + "settings.exe");

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
        nameValuePair.add(new BasicNameValuePair("_action", "execute"));
        nameValuePair.add(new BasicNameValuePair("_xsl", ""));
        nameValuePair.add(new BasicNameValuePair("_errorXsl", ""));
        // The whole query is one form field: tag-value pairs joined by [separator], with the
        // database, record and reader values pasted in as given, stage 1 and menu code 043.
        nameValuePair.add(new BasicNameValuePair("querylist", "<_service>STORAGE:opacholdd:NewHoldRecord[separator]"
                + "<_version>1.3.0[separator]<session>1[separator]<id>GUEST[separator]<iddb>"+ this.iddb +"[separator]"
                + "<idrec>"+ this.bookId +"[separator]<codeMenu>043[separator]"
                + "<stage>1[separator]<login>"+ this.readerCode +"[separator]<free>1"));

        try {
            // If encoding fails, the post goes out with no body.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();

            // Reads the whole body as text whatever the HTTP status, since execute does not throw
            // on an error status.
            xml = EntityUtils.toString(httpEntity);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return xml;
    }
}
