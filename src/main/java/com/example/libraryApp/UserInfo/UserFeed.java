package com.example.libraryApp.UserInfo;

import android.app.Activity;

import com.example.libraryApp.Consult.ChatFeed;
import com.example.libraryApp.HttpHelpers;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Requests about the reader: sign-in and binding on the app API, the card and visits in the
 * catalogue, and the registration of a new reader, with the parsers of their answers.
 */
public class UserFeed {

	/** The app API's sign-in request for a login and password. */
	public String setAuthRequest(Activity activity, String login, String pass) {
		return HttpHelpers.appApi() + "?apiUsers.auth={\"login\":\"" + ChatFeed.replaceInString(login)
				+ "\",\"password\":\"" + ChatFeed.replaceInString(pass) + "\"}";
	}

	/** Sends a GET request and returns the answer, "" when it fails. */
	public String getJSON(String request) {
		return new ChatFeed().getJSON(request);
	}

	/**
	 * The account of a sign-in answer, with its reader code when a reader is bound to it; null for
	 * a wrong pair or an unreadable answer.
	 */
	public ReaderItem parseAuthJSON(String json) {
		try {
			JSONObject response = new JSONObject(json).getJSONObject("response");
			if (!response.getString("error").equals("0")) {
				return null;
			}
			JSONObject user = response.getJSONObject("user");
			ReaderItem reader = new ReaderItem();
			reader.setReaderKemrslId(user.getString("id"));
			reader.setReaderLogin(user.optString("login", null));
			reader.setReaderEmail(user.optString("email", null));
			reader.setReaderName(user.optString("name", null));
			reader.setReaderFirstName(user.optString("first_name", null));
			reader.setReaderLastName(user.optString("last_name", null));
			reader.setReaderSurName(user.optString("sur_name", null));
			reader.setReaderCode(user.optString("code", null));
			return reader;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The catalogue's visit registration by reader code; the answer holds the reader's card. */
	public String userLogin(String readerCode, String codFunction) {
		return new ReaderLoginTask(readerCode, 0, null).userLogin(readerCode, codFunction);
	}

	/** The same visit registration by ticket number, which the catalogue takes in place of the code. */
	public String userLoginByTicketNumber(String ticketNumber, String codFunction) {
		return userLogin(ticketNumber, codFunction);
	}

	/**
	 * The card of a visit registration answer joined to the account of the given reader. When the
	 * answer holds no reader, the item keeps only the account and its isNull() is true.
	 */
	public ReaderItem getReaderFeed(String xml, ReaderItem reader) {
		ReaderItem item = getPersonalVisitFeedItems(xml);
		if (item == null) {
			item = new ReaderItem();
			if (reader != null) {
				item.setReaderFirstName(reader.getReaderFirstName());
				item.setReaderLastName(reader.getReaderLastName());
				item.setReaderSurName(reader.getReaderSurName());
			}
		}
		if (reader != null) {
			item.setReaderLogin(reader.getReaderLogin());
			item.setReaderKemrslId(reader.getReaderKemrslId());
			item.setReaderEmail(reader.getReaderEmail());
			item.setReaderName(reader.getReaderName());
			item.rememberMe = reader.rememberMe;
		}
		return item;
	}

	/**
	 * The card in a visit registration answer, &lt;reader id code ticket type expiry lastName
	 * firstName surName/&gt;; null when there is none.
	 */
	public ReaderItem getPersonalVisitFeedItems(String xml) {
		try {
			NodeList readers = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("reader");
			if (readers.getLength() == 0) {
				return null;
			}
			Element card = (Element) readers.item(0);
			ReaderItem reader = new ReaderItem();
			reader.setReaderId(card.getAttribute("id"));
			reader.setReaderCode(card.getAttribute("code"));
			reader.setReaderTicketId(card.getAttribute("ticket"));
			reader.setReaderType(card.getAttribute("type"));
			reader.setExpiryDate(card.getAttribute("expiry"));
			reader.setReaderLastName(card.getAttribute("lastName"));
			reader.setReaderFirstName(card.getAttribute("firstName"));
			reader.setReaderSurName(card.getAttribute("surName"));
			return reader;
		} catch (Exception e) {
			return null;
		}
	}

	/** The app API's request that binds the reader's code and ticket to the account. */
	public String setUser(Activity activity, ReaderItem reader) {
		return "apiUsers.setUser={\"user\":\"" + reader.getReaderKemrslId() + "\",\"code\":\""
				+ ChatFeed.replaceInString(reader.getReaderCode()) + "\",\"ticket\":\""
				+ ChatFeed.replaceInString(reader.getReaderTicketId()) + "\"}";
	}

	/** POSTs a "method={json}" body to the app API's method and returns the answer, "" on failure. */
	public String getJSON2(String body) {
		try {
			URL url = new URL(HttpHelpers.appApi() + "?" + body.substring(0, body.indexOf('=')));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			// A form field's value is URL-encoded, so "+", "&" and "%" in it reach the server unchanged.
			out.write((body.substring(0, body.indexOf('=') + 1)
					+ URLEncoder.encode(body.substring(body.indexOf('=') + 1), "UTF-8")).getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** True when the app API bound the ticket to the account. */
	public boolean parseSetUserTicketJSON(String json) {
		try {
			return new JSONObject(json).getJSONObject("response").getString("error").equals("0");
		} catch (JSONException e) {
			return false;
		}
	}

	/** Registers a new reader from the form's data; returns the answer. */
	public String registerReaderInOpac(ReaderItem reader) {
		JSONObject data = new JSONObject();
		try {
			data.put("user", reader.getReaderKemrslId());
			data.put("last_name", reader.getReaderLastName());
			data.put("first_name", reader.getReaderFirstName());
			data.put("sur_name", reader.getReaderSurName());
			data.put("birthday", reader.getBirthday());
			data.put("sex", reader.getSex());
			data.put("city", reader.getCity());
			data.put("phone", reader.getPhone());
			data.put("education", reader.getEducation());
		} catch (JSONException e) {
			return "";
		}
		return getJSON2("apiUsers.registerReader=" + data);
	}

	/** The registered reader with its new code, ticket, id, type and expiry; null when refused. */
	public ReaderItem parseRegisterReaderJSON(ReaderItem reader, String json) {
		try {
			JSONObject response = new JSONObject(json).getJSONObject("response");
			if (!response.getString("error").equals("0")) {
				return null;
			}
			JSONObject card = response.getJSONObject("reader");
			reader.setReaderCode(card.getString("code"));
			reader.setReaderTicketId(card.getString("ticket"));
			reader.setReaderId(card.getString("id"));
			reader.setReaderType(card.getString("type"));
			reader.setExpiryDate(card.getString("expiry"));
			return reader;
		} catch (JSONException e) {
			return null;
		}
	}
}
