/*
 * Loads the whole chat for one user in the background through ChatFeed. It then replaces the
 * adapter's contents on the UI thread when the number of messages has changed.
 */
package com.example.libraryApp.Consult;

import android.os.AsyncTask;

import java.util.ArrayList;

public class ChatTask extends AsyncTask<Void, Void, ArrayList<ChatItem>> {

    private String mId;
    private ChatAdapter mAdapter;

    public ChatTask(String id, ChatAdapter adapter) {
        this.mId = id;
        this.mAdapter = adapter;
    }

    @Override
    protected ArrayList<ChatItem> doInBackground(Void... params) {
        ChatFeed chatFeed = new ChatFeed();
        String json = chatFeed.getJSON(chatFeed.setGetChatRequest(mId));
        ArrayList<ChatItem> chat = chatFeed.parseChatJSON(json);
        return chat;
    }

    @Override
    protected void onPostExecute(ArrayList<ChatItem> result) {
        super.onPostExecute(result);
        // Only a change in message count counts as new content. A null result from a failed fetch
        // or parse leaves the list as it is.
        if (result != null && result.size() != mAdapter.getSize()) {
            // The answer is the whole chat, so it replaces the messages shown.
            mAdapter.clear();
            mAdapter.add(result);
            mAdapter.notifyDataSetChanged();
        }
    }
}
