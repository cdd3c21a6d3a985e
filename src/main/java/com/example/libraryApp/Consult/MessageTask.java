/*
 * Sends one chat message in the background and, on the UI thread, appends the server's confirmed
 * copy to the adapter. It then scrolls the list to it.
 */
package com.example.libraryApp.Consult;

import android.os.AsyncTask;
import android.widget.ListView;

public class MessageTask extends AsyncTask<Void, Void, ChatItem> {

    private String mId;
    private String mMessage;
    private ChatAdapter mAdapter;
    private ListView mChat;

    public MessageTask (String id, String message, ChatAdapter adapter, ListView chat) {
        this.mId = id;
        this.mMessage = message;
        this.mAdapter = adapter;
        this.mChat = chat;
    }

    @Override
    protected ChatItem doInBackground(Void... params) {
        ChatFeed chatFeed = new ChatFeed();
        String response = chatFeed.addMessage(mId, mMessage);
        // Yields null when the server reports an error or the reply cannot be parsed.
        ChatItem chatItem = new ChatFeed().parseMessageJSON(response);
        return chatItem;
    }

    @Override
    protected void onPostExecute(ChatItem result) {
        super.onPostExecute(result);
        // Nothing is added for a failed send; the text field was already cleared by the caller.
        if (result == null) {
            return;
        }
        mAdapter.addItem(result);
        mAdapter.notifyDataSetChanged();
        // Scrolls so the message just added is visible.
        mChat.setSelection(mAdapter.getSize());
    }
}
