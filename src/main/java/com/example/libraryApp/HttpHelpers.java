/*
 * Holds static network helpers shared across the app: the API and catalogue base addresses, a
 * connectivity check, an offline toast and one-time image-loader setup. initialize must be called
 * first with a Context, because isInternetAvailable, and through it warningNoConnection, reads
 * that stored Context. The statistic thread sends one usage record off the calling thread. With
 * PARSE_TAG it first downloads the page at mInfo and reduces it to text through parseByUrl.
 * Otherwise it sends mInfo as given. sendContentStatistic posts the record as a form field to the
 * app API and only logs the reply.
 */
package com.example.libraryApp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.example.libraryApp.Consult.ChatFeed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HttpHelpers {
    public static final int PARSE_TAG = 1;
    /**
     * Shared by every caller and set only by initialize.
     */
    private static Context _context = null;

    private static final String TAG = "HttpHelpers.Statistic";

    /** The library's app API; the system property library.api points the app elsewhere. */
    public static String appApi() {
        return System.getProperty("library.api", "http://app.library.example/v1/");
    }

    /** The catalogue server's opacg folder; the system property library.opac points it elsewhere. */
    public static String opac() {
        return System.getProperty("library.opac", "http://203.0.113.10/cgiopac/opacg/");
    }

    public static void initialize(Context context) {
        _context = context;
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. A missing ConnectivityManager counts as offline.
     */
    public static Boolean isInternetAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        } else {
            boolean isConnected = false;
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isAvailable() && ni.isConnected()) {
                isConnected = true;
            }

            return isConnected;
        }
    }

    /**
     * Shows a long toast only when offline, so it can be called unconditionally when a screen
     * opens.
     */
    public static void warningNoConnection(Activity activity) {
        if (!isInternetAvailable()) {
            CharSequence text = activity.getText(R.string.disconnected);
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(activity, text, duration);
            toast.show();
        }
    }

    /**
     * The isInited check makes repeat calls do nothing, so each activity can call this on startup.
     * Images are cached in memory and on disk, and a spinner is shown while they load.
     */
    public static void initializeImageLoader(Activity activity) {
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.progress_spinner)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                    .defaultDisplayImageOptions(options)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * A Thread, so callers can start() it and keep the network work off the UI thread.
     */
    public static class statistic extends Thread {
        String mId;
        String mType;
        String mInfo;
        /**
         * Chooses how mInfo is treated: PARSE_TAG means mInfo is a URL to fetch; any other value
         * means mInfo is the content itself.
         */
        int mTag;

        public statistic(String id, String type, String info, int tag) {
            mId = id;
            mType = type;
            mInfo = info;
            mTag = tag;

        }

        @Override
        public void run() {
            super.run();

            switch (mTag) {
                case PARSE_TAG:
                    try {
                        // If fetching or parsing throws IOException, the stack trace is printed
                        // and no statistic is sent.
                        String content = parseByUrl(mInfo);
                        sendContentStatistic(mId, mType, content);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    sendContentStatistic(mId, mType, mInfo);
                    break;
            }
        }
    }

    /**
     * The body is one form field, e.g. id "5", type "book":
     * apiStat.setContentStat={"user":"5","type":"book","info":"..."}, its value URL-encoded. Only
     * content passes through replaceInString.
     */
    static void sendContentStatistic(String id, String type, String content) {
        String requestUrl = "{\"user\":\"" + id + "\",\"type\":\""
                + type + "\",\"info\":\"" + ChatFeed.replaceInString(content) + "\"}";
        String address = HttpHelpers.appApi() + "?apiStat.setContentStat";

        // Sets HTTP/1.1 and a UTF-8 content charset for this request's client.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        HttpPost httpPost = null;
        try {
            httpPost = new HttpPost(address);
            StringEntity params2 = new StringEntity("apiStat.setContentStat=" + URLEncoder.encode(requestUrl, HTTP.UTF_8), HTTP.UTF_8);
            httpPost.addHeader("content-type", "application/x-www-form-urlencoded");
            httpPost.setEntity(params2);
            // Every failure is caught and printed, and the reply is only logged, so callers never
            // learn whether the record arrived.
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            try {
                String jsonResponse = EntityUtils.toString(entity, HTTP.UTF_8);
                Log.i("Request", jsonResponse);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each call builds its own client, which is shut down once the request is done or failed.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Flattens a page into one string: the title, the description and keywords meta contents, then
     * the text of each h1 and each div. For example, title "A", description "B", no keywords, one
     * h1 "C" and no divs gives "A B  C". The fetch throws IOException when the connection or HTTP
     * request fails.
     */
    static String parseByUrl(String url) throws IOException {
        Document doc = Jsoup
                .connect(url)
                .get();

        String result = "";

        result += doc.title() + " ";

        // Only the first matching meta tag is read; a page without one adds nothing.
        if (!doc.select("meta[name=description]").isEmpty()) {
            String description = doc.select("meta[name=description]").get(0)
                    .attr("content");
            result += description + " ";
        }

        if (!doc.select("meta[name=keywords]").isEmpty()) {
            String keyword = doc.select("meta[name=keywords]").first()
                    .attr("content");
            result += keyword + " ";
        }

        Elements elements = doc.getElementsByTag("h1");
        String title = "";
        // Each h1's text is prefixed with a space, which separates it from the previous text.
        for (Element e : elements) {
            title += " ".concat(e.text());
        }
        result += title;

        // A div's text includes the text of all its descendants, so nested divs repeat the same
        // words in the result.
        elements = doc.getElementsByTag("div");
        String content = "";
        for (Element e : elements) {
            content += " ".concat(e.text());
        }
        result += content;

        return result;
    }
}
