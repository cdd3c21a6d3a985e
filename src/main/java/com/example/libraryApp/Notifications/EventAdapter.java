/*
 * Binds EventItem rows to a layout given by resource id, filling title, place, time and date
 * views. It keeps the list it was built with, so add appends straight to the backing list and
 * getItems returns that same list. Callers such as EventTask follow add with notifyDataSetChanged.
 * getView recycles rows by storing a ViewHolder as each row's tag.
 */
package com.example.libraryApp.Notifications;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class EventAdapter extends ArrayAdapter<EventItem> {

    Activity mContext;
    int layoutResourceId;
    /**
     * The same list passed to the superclass, so add here and the ArrayAdapter count see the same
     * items.
     */
    private final ArrayList<EventItem> mEventItems;

    public EventAdapter(Activity context, int resource, ArrayList<EventItem> objects) {
        super(context, resource, objects);
        mContext = context;
        layoutResourceId = resource;

        mEventItems = objects;
    }
    /**
     * Appends without notifying; call notifyDataSetChanged afterwards so the list view refreshes.
     */
    public void add(ArrayList<EventItem> list) { mEventItems.addAll(list); }
    public ArrayList<EventItem> getItems() {
        return mEventItems;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        LayoutInflater inflater = mContext.getLayoutInflater();
        EventItem event = mEventItems.get(position);
        // Filled only for a new row; for a recycled row it is replaced by the holder kept in the
        // row's tag.
        ViewHolder viewHolder = new ViewHolder();

        // A non-null convertView is a row built earlier by this method, so its tag is the
        // ViewHolder set below.
        if (convertView == null) {
            rowView = inflater.inflate(layoutResourceId, null);

            viewHolder.titleTextView = (TextView) rowView.findViewById(R.id.eventTextView);
            viewHolder.timeTextView = (TextView) rowView.findViewById(R.id.eventTimeTextView);
            viewHolder.placeTextView = (TextView) rowView.findViewById(R.id.eventPlaceTextView);
            viewHolder.dateTextView = (TextView) rowView.findViewById(R.id.eventDateTextView);

            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // A time of exactly "00:00" marks an event without a set hour: the time field is blanked
        // and the date field shows a range, so start S and end E give "<since> S <until> E". Any
        // other time is shown with the start date only. A null time throws here.
        if (!event.getTime().equals("00:00")) {
            viewHolder.timeTextView.setText(event.getTime());
            viewHolder.dateTextView.setText(event.getStartDate());
        } else {
            // Both fields are written in each branch so a recycled row never keeps text from the
            // item it showed before.
            viewHolder.timeTextView.setText("");
            viewHolder.dateTextView.setText(mContext.getString(R.string.since) + " " + event.getStartDate() + " " +
                mContext.getString(R.string.until) + " " + event.getEndDate());
        }
        viewHolder.placeTextView.setText(event.getPlace());
        viewHolder.titleTextView.setText(event.getTitle());

        return rowView;
    }

    static class ViewHolder {
        public TextView titleTextView;
        public TextView timeTextView;
        public TextView placeTextView;
        public TextView dateTextView;
    }
}
