/*
 * Feeds an expandable list with BookItem groups and, as children, each item's exemplar strings.
 * The list passed to the constructor is kept and extended in place by add, which FetchDataTask
 * calls for each page before notifyDataSetChanged. getBooks returns that same list. Group and
 * child rows reuse recycled views through a ViewHolder stored in the view tag.
 */
package com.example.libraryApp.BookSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class BookListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<BookItem> mGroups;

    public BookListAdapter(Context context, ArrayList<BookItem> books)  {

        mContext = context;
        mGroups = books;
    }

    /**
     * Appends to the list given at construction, so the caller's list grows too. The adapter does
     * not refresh itself, so callers must notify it afterwards.
     */
    public void add (ArrayList<BookItem> list)  {
        mGroups.addAll(list);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).getExemplars().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getExemplar(childPosition);
    }

    /**
     * Ids are plain positions. Because add only appends, existing group ids never shift, which
     * fits hasStableIds returning true.
     */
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View converView, ViewGroup viewGroup) {

        ViewHolder holder;
        View view = converView;
        BookItem cachedBook = mGroups.get(groupPosition);
        if (view == null)   {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params on the XML root are not applied.
            view = inflater.inflate(R.layout.book_group, null);

            holder = new ViewHolder();
            holder.defenition = (TextView) view.findViewById(R.id.defenitionTextView);
            holder.number = (TextView) view.findViewById(R.id.numberTextView);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
            holder.header = (LinearLayout) view.findViewById(R.id.ExemplarLayout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both states use the same background. Expanding only changes the text colour and shows
        // the ExemplarLayout header, which stays hidden while the group is collapsed.
        if (isExpanded) {
            view.setBackgroundResource(R.drawable.white_with_stroke);
            holder.defenition.setTextColor(view.getResources().getColor(R.color.actionbar_background));
            holder.number.setTextColor(view.getResources().getColor(R.color.actionbar_background));
            holder.header.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundResource(R.drawable.white_with_stroke);
            holder.defenition.setTextColor(view.getResources().getColor(R.color.black_color));
            holder.number.setTextColor(view.getResources().getColor(R.color.black_color));
            holder.header.setVisibility(View.GONE);
        }

        // Numbering starts at 1, so group 0 shows "1.".
        holder.number.setText(String.valueOf(groupPosition + 1) + ".");
        holder.defenition.setText(cachedBook.getBookDefenition());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View converView, ViewGroup viewGroup) {

        View view = converView;
        ViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.book_list_item, viewGroup, false);

            holder = new ViewHolder();
            holder.exemplar = (TextView) view.findViewById(R.id.exemplarTextView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The child is the exemplar string at childPosition in that group's list.
        String e = (String) getChild(groupPosition, childPosition);
        holder.exemplar.setText(e);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public ArrayList<BookItem> getBooks()   {
        return mGroups;
    }

    /**
     * Shared by group and child rows. Group rows fill every field except exemplar, and child rows
     * fill only exemplar.
     */
    static class ViewHolder {
        public TextView defenition;
        public TextView number;
        public TextView exemplar;
        public ProgressBar progressBar;
        public LinearLayout header;
    }
}
