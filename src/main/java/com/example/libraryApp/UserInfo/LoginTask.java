/*
 * Logs a reader in or out by ticket number in the background. It returns the parsed ReaderItem to
 * a callback on the UI thread. The constructor fixes the action: 1 logs in, 2 logs out, and any
 * other value does nothing. The execute parameters are not read. Only the login branch produces a
 * ReaderItem; logout and unknown actions deliver null.
 */
package com.example.libraryApp.UserInfo;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

public class LoginTask extends AsyncTask<Integer, Void, ReaderItem> {
	private final int TAG_LOGIN = 1;
	private final int TAG_LOGOUT = 2;
	private String mTicketNumber;
	private int action;
	private ReaderItem reader;
	ILoginTaskCallback iLoginTaskCallback;
	Activity mActivity;

	public LoginTask(String ticketNumber, int action, ReaderItem reader, Activity activity,
			ILoginTaskCallback iLoginTaskCallback) {
		this.action = action;
		this.mTicketNumber = ticketNumber;
		this.reader = reader;
		this.iLoginTaskCallback = iLoginTaskCallback;
		this.mActivity = activity;
	}
	
	public interface ILoginTaskCallback{
		void run(ReaderItem readerItem);
	}

	@Override
	protected ReaderItem doInBackground(Integer... params) {
		ReaderItem readerItem = null;
		switch (action) {
		case TAG_LOGIN:
			UserFeed userFeed = new UserFeed();
			// Sends the operation code for login, then parses the reply into an item based on the
			// given reader. A non-empty result gets the ticket number and is registered through
			// setUser, and the JSON reply to that registration is parsed.
			String xml = userFeed.userLoginByTicketNumber(mTicketNumber, "\u0412\u0425\u041e\u0414");
			readerItem = userFeed.getReaderFeed(xml, reader);
			if (!readerItem.isNull()) {
				readerItem.setReaderTicketId(mTicketNumber);
				String XML = userFeed.setUser(mActivity, readerItem);
				String JSON = userFeed.getJSON2(XML);
				userFeed.parseSetUserTicketJSON(JSON);				
			}
			break;
		case TAG_LOGOUT:
			// For logout the reply is only written to the debug log, and readerItem stays null.
			xml = new UserFeed().userLoginByTicketNumber(mTicketNumber, "\u0412\u042b\u0425\u041e\u0414");
			Log.d("Xml = ", xml);
			break;
		default:
			break;
		}
		return readerItem;
	}
	
	@Override
	protected void onPostExecute(ReaderItem result) {
		// Runs on the UI thread. The callback must accept null, which it receives for logout.
		iLoginTaskCallback.run(result);
	}

}
