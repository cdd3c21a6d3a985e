/*
 * Builds the main screen from two lists: the stored reader's notifications and the library's
 * events. onCreateView reads the reader from the "UserPreferences" file, attaches a
 * NotificationEventAdapter and an EventAdapter to the two list views, and then starts the
 * background tasks that fill them. Tapping a notification's control sends a read mark through
 * NotificationReadTask and removes that item from the list. Events are cached as JSON under the
 * "Events" key: onStop writes them while online, and onCreateView reads them back while offline.
 * HttpHelpers.initialize must have run before this fragment is created, because both paths check
 * connectivity.
 */
package com.example.libraryApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.libraryApp.Notifications.EventAdapter;
import com.example.libraryApp.Notifications.EventItem;
import com.example.libraryApp.Notifications.EventTask;
import com.example.libraryApp.Notifications.NotificationEventAdapter;
import com.example.libraryApp.Notifications.NotificationItem;
import com.example.libraryApp.Notifications.NotificationReadTask;
import com.example.libraryApp.Notifications.NotificationTask;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserInfo;

import java.util.ArrayList;

/**
 * Main screen showing the reader's notifications and the list of events.
 */
public class FirstFragment extends Fragment {

    /**
     * Set in onCreateView and used again in onStop, so onStop relies on the view having been
     * created.
     */
    SharedPreferences mSharedPreferences;

    public static final String EXTRA_READER = "Reader";
    public static final String EXTRA_NOTIFICATIONS = "Notifications";
    public static final String EXTRA_EVENTS = "Events";

    /**
     * Backing list for the notification adapter, which is built in onCreateView.
     */
    ArrayList<NotificationItem> notificationItems = new ArrayList<NotificationItem>();
    /**
     * Backing list for the event adapter. It is replaced by the cached list when offline, and it
     * is the list onStop serialises.
     */
    ArrayList<EventItem> eventItems = new ArrayList<EventItem>();
    ReaderItem mReader;

    EventAdapter mEventAdapter;
    NotificationEventAdapter adapter;
    NotificationTask mNotificationTask;
    NotificationReadTask mNotificationReadTask;
    EventTask mEventTask;

    View.OnTouchListener _touchListener;
    View.OnClickListener _contextListener;
    View.OnClickListener _listener;

    /**
     * Creates a new instance of this fragment for the given reader.
     *
     * @return A new instance of FirstFragment.
     */
    public static FirstFragment newInstance(ReaderItem reader) {
        // The reader goes into the arguments bundle as a Serializable under EXTRA_READER.
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_READER, reader);
        FirstFragment fragment = new FirstFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public FirstFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_first, container, false);
        ((ActionBarActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.main);

        // UserInfo.getUser reads the reader from this same file.
        mSharedPreferences = getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);

        ListView previewListView = (ListView) rootView.findViewById(R.id.previewListView);
        ListView eventListView = (ListView) rootView.findViewById(R.id.eventListView);

        // The header is added before the event list gets its adapter, which older ListView
        // versions require.
        View header = inflater.inflate(R.layout.header_events, null);
        eventListView.addHeaderView(header);

        // With the event list as the empty view, Android shows it only while the notification
        // adapter holds no items.
        previewListView.setEmptyView(eventListView);

        mReader = new UserInfo().getUser(mSharedPreferences);

        // The listener reads the field adapter at click time, so it can be created before the
        // adapter exists.
        _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each clickable view's tag holds the position of its item in the adapter.
                NotificationItem o = adapter.getItem((Integer) v.getTag());
                // The read mark is sent before the item is removed, while o still holds the
                // notification's id.
                saveNotifications(adapter, mReader.getReaderKemrslId(), String.valueOf(o.getId()));
                adapter.remove(o);
            }
        };
        // _listener must already be assigned here, because its value is handed to the adapter at
        // construction.
        adapter =
                new NotificationEventAdapter(getActivity(),
                R.layout.preview_list_item,
                notificationItems,
                _listener,
                _touchListener);

        previewListView.setAdapter(adapter);
        // Runs after the adapter is attached, so the task's results land in a list that is already
        // on screen.
        loadNotifications(mReader, adapter);

        // The offline cache is loaded before the event adapter is built, so the adapter wraps the
        // cached list.
        if (!HttpHelpers.isInternetAvailable()) {
            eventItems = loadPreviousEvents(mSharedPreferences);
        }

        mEventAdapter =
                new EventAdapter(getActivity(), R.layout.list_item_event, eventItems);
        eventListView.setAdapter(mEventAdapter);
        // Events are requested whatever the connection state; cached items are shown first only
        // when offline.
        loadEvents(mEventAdapter);

        return rootView;
    }

    public void loadNotifications(ReaderItem mReader, NotificationEventAdapter adapter) {
        // A reader without a Kemrsl id gets no notification request, so the notification list
        // stays empty.
        if (mReader.getReaderKemrslId() != null) {
            mNotificationTask = new NotificationTask(adapter, mReader);
            mNotificationTask.execute();
        }
    }

    public void loadEvents(EventAdapter mEventAdapter) {
        mEventTask = new EventTask(mEventAdapter);
        mEventTask.execute();
    }

    /**
     * The call passes the reader id second and the notification id third, while
     * NotificationReadTask's constructor takes the event id before the reader id.
     */
    public void saveNotifications(NotificationEventAdapter adapter,
                                  String readerId, String eventId) {
        mNotificationReadTask =
                new NotificationReadTask(adapter, eventId, readerId);
        mNotificationReadTask.execute();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.option_list_item_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false for the hide item lets the menu event pass on to other handlers.
        switch (item.getItemId()) {
            case R.id.item_menu_hide:
                return false;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Returns an empty list when nothing is cached under EXTRA_EVENTS.
     */
    ArrayList<EventItem> loadPreviousEvents(SharedPreferences sharedPreferences) {
        ArrayList<EventItem> result = new ArrayList<EventItem>();
        if (sharedPreferences.contains(EXTRA_EVENTS)) {
            String json = sharedPreferences.getString(EXTRA_EVENTS, "");
            result = EventItem.fromJSON(json);
        }

        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cache is written only while online, so an offline session never overwrites it;
        // commit writes synchronously.
        if (HttpHelpers.isInternetAvailable()) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(EXTRA_EVENTS, EventItem.toJSON(eventItems));
            editor.commit();
        }
    }
}
