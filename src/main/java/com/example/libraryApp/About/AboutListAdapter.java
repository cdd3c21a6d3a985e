/*
 * Adapts a list of AboutGroup sections to an ExpandableListView, with one group row per section
 * and one child row per AboutItem. Both row builders reuse recycled views through a ViewHolder
 * stored as the view tag. They then fill each row by the group's type code: 1 contact, 2
 * department, 3 schedule, 4 application. Children are not selectable, so the rows only display
 * data.
 */
package com.example.libraryApp.About;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class AboutListAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    private ArrayList<AboutGroup> mGroups;

    /**
     * Type codes compared with AboutGroup.getType(); a group whose type is none of these gets no
     * type-specific setup.
     */
    final int TAG_CONTACT = 1;
    final int TAG_DEPARTMENT = 2;
    final int TAG_SCHEDULE = 3;
    final int TAG_APPLICATION = 4;

    public AboutListAdapter(Context context, ArrayList<AboutGroup> groups){
        mContext = context;
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if a group's items were never set, since AboutGroup starts with a null list.
        return mGroups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Caches the views found in a row so recycled rows skip findViewById; group rows fill only
     * header and headerIcon, child rows only the other five.
     */
    static class ViewHolder{
        public TextView title;
        public TextView subhead;
        public TextView text;
        public TextView email;
        public TextView header;
        public ImageView icon;
        public ImageView headerIcon;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a group row is inflated and
        // its holder attached as the tag; otherwise the holder comes back from the tag.
        if (v == null){
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.about_group, null);
            holder = new ViewHolder();
            holder.header = (TextView)v.findViewById(R.id.aboutTextView);
            holder.headerIcon = (ImageView)v.findViewById(R.id.contactImageView);
            v.setTag(holder);
        }else {
            holder = (ViewHolder)v.getTag();
        }

        holder.header.setText(mGroups.get(groupPosition).getHeader());
        // Picks the header icon by type; a type outside 1 to 4 sets none, so a recycled row keeps
        // the icon it last showed.
        switch (mGroups.get(groupPosition).getType()){
            case TAG_CONTACT:{
                holder.headerIcon.setImageResource(R.drawable.ic_phone_blue);
                break;
            }
            case TAG_DEPARTMENT:{
                holder.headerIcon.setImageResource(R.drawable.ic_department_violet);
                break;
            }
            case TAG_SCHEDULE:{
                holder.headerIcon.setImageResource(R.drawable.ic_calend_green);
                break;
            }
            case TAG_APPLICATION:{
                holder.headerIcon.setImageResource(R.drawable.ic_android);
                break;
            }
        }
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;

        if (v == null){
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against parent without attaching, so the row's layout params come from the
            // list.
            v = vi.inflate(R.layout.about_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView)v.findViewById(R.id.contactTitleTextView);
            holder.subhead = (TextView)v.findViewById(R.id.contactSubheadTextView);
            holder.text = (TextView)v.findViewById(R.id.contactTextView);
            holder.email = (TextView)v.findViewById(R.id.contactEmailTextView);
            holder.icon = (ImageView)v.findViewById(R.id.contactImageView);
            v.setTag(holder);
        }else {
            holder = (ViewHolder)v.getTag();
        }

        holder.title.setText(mGroups.get(groupPosition).getItem(childPosition).getTitle());
        // Each branch sets the visibility of every optional view it uses because a recycled row
        // may last have shown another type: a department row's visible email reused for a schedule
        // row must be hidden again. Subhead visibility is never changed, so it stays as the layout
        // defines it.
        switch (mGroups.get(groupPosition).getType()){
            case TAG_CONTACT:{
                holder.icon.setImageResource(mGroups.get(groupPosition).getItem(childPosition).getIcon());
                holder.subhead.setText(mGroups.get(groupPosition).getItem(childPosition).getSubhead());
                holder.email.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                break;
            }
            case TAG_DEPARTMENT:{
                holder.text.setVisibility(View.VISIBLE);
                holder.email.setVisibility(View.VISIBLE);
                holder.subhead.setText(mGroups.get(groupPosition).getItem(childPosition).getSubhead());
                holder.text.setText(mGroups.get(groupPosition).getItem(childPosition).getText());
                holder.email.setText(mGroups.get(groupPosition).getItem(childPosition).getEmail());
                holder.icon.setVisibility(View.GONE);
                break;
            }
            case TAG_SCHEDULE:{
                holder.subhead.setText(mGroups.get(groupPosition).getItem(childPosition).getSubhead());
                holder.email.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                break;
            }
            case TAG_APPLICATION:{
                holder.subhead.setText(mGroups.get(groupPosition).getItem(childPosition).subhead);
                holder.email.setText(mGroups.get(groupPosition).getItem(childPosition).getEmail());
                holder.email.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                break;
            }
        }
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes child rows ignore taps.
        return false;
    }
}
