/*
 * Shows a reader's consultation chat, sends new messages and keeps the list current. A background
 * RefreshChat thread fetches the whole chat about every five seconds. It passes the result to a
 * Handler, which replaces the adapter contents when the message count changes. Sending goes
 * through MessageTask, which appends the confirmed message to the same adapter. The thread is
 * started in onCreate and stopped in onDestroy.
 */
package com.example.libraryApp.Consult;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.example.libraryApp.HttpHelpers;
import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.ReaderItem;

import java.util.ArrayList;

public class ConsultFragment extends Fragment {

    public static final String EXTRA_CHAT = "Chat";
    public static final String EXTRA_READER = "Reader";

    ReaderItem mReader;
    /**
     * Holds getReaderKemrslId when it is present and the reader's email otherwise; both the
     * polling and the sending use it.
     */
    String id;
    MessageTask mMessageTask;
    RefreshChat mRefreshChatThread;

    ListView chatListView;
    EditText messageEditText;
    ImageButton sendButton;
    /**
     * Backing list for the adapter; the refresh handler and MessageTask change it through the
     * adapter.
     */
    ArrayList<ChatItem> mChat = new ArrayList<ChatItem>();
    ChatAdapter adapter;

    public static ConsultFragment newInstance(ReaderItem reader) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_READER, reader);
        ConsultFragment fragment = new ConsultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; a fragment created any other way has none, and
        // this call would fail.
        mReader = (ReaderItem) getArguments().getSerializable(EXTRA_READER);

        if (mReader != null) {
            if (mReader.getReaderKemrslId() != null) {
                id = mReader.getReaderKemrslId();
            } else {
                id = mReader.getReaderEmail();
            }
        }

        adapter = new ChatAdapter(getActivity(), R.layout.list_item_consult_chat, mChat);
        // Polling starts before the view exists, so the first result may arrive before
        // chatListView is set.
        mRefreshChatThread = new RefreshChat();
        mRefreshChatThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consult_chat, container, false);
        chatListView = (ListView) rootView.findViewById(R.id.chatListView);
        chatListView.setAdapter(adapter);

        if (adapter != null) {
            // Passing the message count as the position moves the list to its newest message.
            chatListView.setSelection(adapter.getSize());
        }

        sendButton = (ImageButton) rootView.findViewById(R.id.chatSendImageButton);
        messageEditText = (EditText) rootView.findViewById(R.id.chatEditText);

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Jumps to the newest message as soon as the user starts typing.
                if (adapter != null) {
                    chatListView.setSelection(adapter.getSize());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageEditText.getText().toString();
                // The task gets the adapter and the list, so it can add the confirmed message and
                // scroll to it without going back through the fragment.
                mMessageTask = new MessageTask(id, message, adapter, chatListView);
                mMessageTask.execute();
                messageEditText.setText("");

                // Statistics are sent only for readers with a getReaderKemrslId value; readers
                // known only by email are not counted.
                if (mReader.getReaderKemrslId() != null) {
                    HttpHelpers.statistic statisticMessage = new HttpHelpers.statistic(mReader.getReaderKemrslId(), getActivity().getString(R.string.stat_consult), message, 0);
                    statisticMessage.start();
                }
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                if (NavUtils.getParentActivityName(getActivity()) != null) {
                    NavUtils.navigateUpFromSameTask(getActivity());
                }
                break;
        }

        // Returns true for every item, so no other handler receives the selection.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the polling loop and wakes it from its sleep, so no further fetches start after the
        // fragment is destroyed.
        mRefreshChatThread.stopThis();
    }

    // обновление чата
    class RefreshChat extends Thread {

        /**
         * Created while the thread object is built in onCreate on the main thread, so it runs
         * handleMessage there and may touch the adapter and views.
         */
        private final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                // Same change rule as ChatTask; this version also scrolls to the newest message
                // after refilling.
                ArrayList<ChatItem> chat = (ArrayList<ChatItem>) bundle.getSerializable(EXTRA_CHAT);

                if (chat != null && chat.size() != adapter.getSize()) {
                    adapter.clear();
                    adapter.add(chat);
                    adapter.notifyDataSetChanged();
                    chatListView.setSelection(adapter.getSize());
                }
            }
        };

        /**
         * Volatile, because stopThis writes it from the main thread while run reads it on the
         * polling thread.
         */
        private volatile boolean mIsStopped = false;

        @Override
        public void run() {
            super.run();
            mIsStopped = false;

            while (!mIsStopped) {
                try {
                    ChatFeed chatFeed = new ChatFeed();
                    String json = chatFeed.getJSON(chatFeed.setGetChatRequest(id));
                    ArrayList<ChatItem> chat = chatFeed.parseChatJSON(json);
                    threadMsg(chat);
                    // Waits five seconds between fetches; an interrupt from stopThis cuts the wait
                    // short.
                    sleep(5 * 1000);
                } catch (InterruptedException e) {
                    // The interrupt is only logged; the loop then sees mIsStopped and exits.
                    Log.i("Stop refresh chat", String.valueOf(e));
                }
            }
        }

        private void threadMsg(ArrayList<ChatItem> msg) {
            // A null list from a failed fetch or parse is not posted, so the displayed chat is
            // kept.
            if (msg != null) {
                Message msgObj = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putSerializable(EXTRA_CHAT, msg);
                msgObj.setData(b);
                handler.sendMessage(msgObj);
            }
        }

        public void stopThis() {
            mIsStopped = true;
            interrupt();
        }
    }
}
