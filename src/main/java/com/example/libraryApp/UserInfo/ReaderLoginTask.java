/*
 * Records a reader's visit login or logout by reader code. It sends a form POST to the OPAC
 * settings.exe endpoint from a background thread. userLogin builds a querylist whose fields are
 * joined by "[separator]" and returns the raw reply, or "" on failure. For login, the reply goes
 * to UserFeed.getPersonalVisitFeedItems and the resulting ReaderItem reaches the callback on the
 * UI thread. Logout and unknown actions deliver null.
 */
package com.example.libraryApp.UserInfo;

import com.example.libraryApp.HttpHelpers;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ReaderLoginTask extends AsyncTask<Integer, Void, ReaderItem> {
	private final int TAG_LOGIN = 1;
	private final int TAG_LOGOUT = 2;
	private String readerCode;
	private int action;
	ILoginTaskCallback iLoginTaskCallback;

	/**
	 * action 1 logs in, 2 logs out, and any other value makes doInBackground do nothing.
	 */
	public ReaderLoginTask(String readerCode, int action, ILoginTaskCallback iLoginTaskCallback) {
		this.action = action;
		this.readerCode = readerCode;
		this.iLoginTaskCallback = iLoginTaskCallback;
		
	}
	
	public interface ILoginTaskCallback{
		void run(ReaderItem readerItem);
	}

	@Override
	protected ReaderItem doInBackground(Integer... params) {
		String xml;
		ReaderItem readerItem = null;
		switch (action) {
		case TAG_LOGIN:
			// Sends the operation code for login. When the request fails, xml is "" and is passed
			// to the parser as is.
			xml = userLogin(readerCode, "\u0412\u0425\u041e\u0414");
			UserFeed userFeed = new UserFeed();
			readerItem = userFeed.getPersonalVisitFeedItems(xml);

			break;
		case TAG_LOGOUT:
			// The logout reply is discarded, so the callback gets null.
			userLogin(readerCode, "\u0412\u042b\u0425\u041e\u0414");
			break;
		default:
			break;
		}
		return readerItem;
	}
	
	@Override
	protected void onPostExecute(ReaderItem result) {
		iLoginTaskCallback.run(result);
	}

	/**
	 * Returns the reply body, or "" when the code is rejected, no response arrives or reading the
	 * body fails. For a code of "123", the querylist ends with "<cod>123" and codFunction sits
	 * after "<operation>". Each call creates its own client and shuts it down before returning.
	 */
	public String userLogin(String readerCode, String codFunction) {
		String xml = "";
		// A code containing the field delimiter would split into extra querylist fields, so such a
		// code returns "" without sending a request. A null code passes this check and is
		// concatenated as "null".
		if (readerCode != null && readerCode.contains("[separator]")) {
			return xml;
		}
		HttpClient httpclient = new DefaultHttpClient();
		// Uses HTTP/1.1 and declares UTF-8 as the content charset.
		httpclient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		httpclient.getParams().setParameter("http.protocol.content-charset",
				"UTF-8");
		HttpResponse response;

		HttpPost httppost = new HttpPost(
				HttpHelpers.opac() + "settings.exe");
		// The list holds four form fields, and _xsl and _errorXsl are sent empty.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
		nameValuePair.add(new BasicNameValuePair("_action", "execute"));
		nameValuePair.add(new BasicNameValuePair("_xsl", ""));
		nameValuePair.add(new BasicNameValuePair("_errorXsl", ""));
		// Fields joined by "[separator]", in order: service, version, session 0, id, operation,
		// place, outform, cod.
		nameValuePair
				.add(new BasicNameValuePair(
						"querylist",
						"<_service>STORAGE:opacholdd:VisitRegistration[separator]<_version>1.1.0" 	
								+ "[separator]<session>0[separator]<id>ADMIN[separator]<operation>"
								+ codFunction
								+ "[separator]<place>B025[separator]<outform>"
								+ "GIVEFORM"
								+ "[separator]<cod>" + readerCode));

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		response = null;
		try {
			response = httpclient.execute(httppost);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With no response there is no entity to read, so connections are released and "" is
		// returned.
		if (response == null) {
			httpclient.getConnectionManager().shutdown();
			return xml;
		}

		HttpEntity entity = response.getEntity();
		try {
			// If reading the body fails, xml stays "".
			xml = EntityUtils.toString(entity, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Releases this call's connections once the body has been read.
		httpclient.getConnectionManager().shutdown();
		return xml;
	}
}
