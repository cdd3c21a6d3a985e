/*
 * Turns a list of UserVisit into rows of the user_visits_list_item layout. Each row shows place,
 * date and time, and the row background colour is chosen from the visit's action string. Rows are
 * reused through a ViewHolder kept in each row's tag, and getView reads each visit from the list
 * by position.
 */
package com.example.libraryApp.UserInfo.UserVisit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class UserVisitListViewAdapter extends ArrayAdapter<UserVisit> {
    Activity mContext;
    /**
     * Shared with the superclass and indexed by position in getView, so position must be in range.
     */
    private final ArrayList<UserVisit> names;

    public UserVisitListViewAdapter(Activity context, ArrayList<UserVisit> data) {
        super(context,R.layout.user_visits_list_item,data);
        mContext=context;
        names=data;
    }

    /**
     * Cached child views of one row, including the RelativeLayout whose background marks the
     * action.
     */
    static class ViewHolder {
        public TextView userVisitPlace;
        public TextView userVisitDate;
        public TextView userVisitTime;
        public RelativeLayout relativeLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView=convertView;
        UserVisitListViewAdapter.ViewHolder viewHolder;
        // Inflates a new row and attaches its holder only when the list has no row to recycle.
        if (rowView == null){
        LayoutInflater inflater = mContext.getLayoutInflater();
        rowView = inflater.inflate(R.layout.user_visits_list_item, null, true);
        viewHolder = new UserVisitListViewAdapter.ViewHolder();
        viewHolder.userVisitPlace = (TextView) rowView.findViewById(R.id.PlaceTextView);
        viewHolder.userVisitDate = (TextView) rowView.findViewById(R.id.DateTextView);
        viewHolder.userVisitTime = (TextView) rowView.findViewById(R.id.TimeTextView);
        viewHolder.relativeLayout = (RelativeLayout) rowView.findViewById(R.id.visitRelativeLayout);
        rowView.setTag(viewHolder);}
        else {
                // Recycled rows always carry the ViewHolder set when they were inflated.
                viewHolder = (ViewHolder) rowView.getTag();
                }
        viewHolder.userVisitPlace.setText(names.get(position).getPlace());
        viewHolder.userVisitDate.setText(names.get(position).getDate());
        viewHolder.userVisitTime.setText(names.get(position).getTime());
        // The comparison ignores case, so a lower-case action still matches the first literal and
        // gets visit_in. The second literal gets visit_inside, and any other value, including an
        // empty string, gets visit_out. A null action throws here, because equalsIgnoreCase is
        // called on it.
        if(names.get(position).getAction().equalsIgnoreCase("ВХОД"))
            viewHolder.relativeLayout.setBackgroundResource(R.color.visit_in);
        else if (names.get(position).getAction().equalsIgnoreCase("ПРОХОД"))
            viewHolder.relativeLayout.setBackgroundResource(R.color.visit_inside);
        else
            viewHolder.relativeLayout.setBackgroundResource(R.color.visit_out);

        // The background is set on every call in one of three branches, so a recycled row never
        // keeps another visit's colour.
        return rowView;
    }
}
