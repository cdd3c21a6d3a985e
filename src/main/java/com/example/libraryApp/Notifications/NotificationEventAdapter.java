/*
 * Binds NotificationItem rows, each showing the note text, its date and a close button, for a list
 * backed by the array it was built with. Optional click and touch listeners passed in are attached
 * to every row. The close button's tag carries the row position, so one shared click listener can
 * tell which notification was closed. Each call to getView inflates a new row and ignores
 * convertView.
 */
package com.example.libraryApp.Notifications;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class NotificationEventAdapter extends ArrayAdapter<NotificationItem>  {

    Activity mContext;
    int layoutResourceId;
    private View.OnClickListener listener;
    private View.OnTouchListener touchListener;
    private final ArrayList<NotificationItem> mAllNotificationItemItemsArray;

    public NotificationEventAdapter(Activity context, int resource, ArrayList<NotificationItem> objects, View.OnClickListener _listener, View.OnTouchListener _touchListener) {
        super(context, resource, objects);
        mContext = context;
        layoutResourceId = resource;
        listener = _listener;
        touchListener = _touchListener;

        // The same list given to the superclass, so NotificationTask's clear followed by add here
        // act on one set of items.
        mAllNotificationItemItemsArray = objects;
    }
    /**
     * Appends without notifying; NotificationTask calls notifyDataSetChanged right after.
     */
    public void add(ArrayList<NotificationItem> list) { mAllNotificationItemItemsArray.addAll(list); }
    public ArrayList<NotificationItem> getItems() {
        return mAllNotificationItemItemsArray;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = null;
        LayoutInflater inflater = mContext.getLayoutInflater();
        // With an empty list nothing is inflated and the method returns null.
        if (mAllNotificationItemItemsArray.size() != 0) {
            NotificationItem notificationItem = mAllNotificationItemItemsArray.get(position);

            rowView = inflater.inflate(layoutResourceId, null);

            TextView title = (TextView) rowView.findViewById(R.id.eventTitleTextView);
            TextView time = (TextView) rowView.findViewById(R.id.previewTimeTextView);
            ImageButton imageButton = (ImageButton) rowView.findViewById(R.id.closeImageButton);

            // Stored as an Integer so the shared click listener can read back which row's button
            // was pressed.
            imageButton.setTag(position);
            if (listener != null) imageButton.setOnClickListener(listener);
            if (touchListener != null) rowView.setOnTouchListener(touchListener);

            title.setText(notificationItem.getNote());
            time.setText(notificationItem.getNoteDate());
        }

        return rowView;
    }
}
