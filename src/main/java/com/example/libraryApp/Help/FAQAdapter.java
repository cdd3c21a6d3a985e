/*
 * Feeds an expandable list from a list of FAQItem objects: each item becomes one group row showing
 * its question, and each string in its answer list becomes a child row beneath it. Group and child
 * views are inflated new from the faq_group and list_item_faq layouts on every call. The list
 * passed to the constructor is kept by reference, so the adapter reads whatever that list holds
 * when the list view asks.
 */
package com.example.libraryApp.Help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class FAQAdapter extends BaseExpandableListAdapter {

    Context mContext;
    ArrayList<FAQItem> mFAQs;

    public FAQAdapter(Context context, ArrayList<FAQItem> items){
        mContext=context;
        mFAQs=items;
    }

    @Override
    public int getGroupCount() {
        return mFAQs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mFAQs.get(groupPosition).getAnswer().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFAQs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mFAQs.get(groupPosition).getAnswerItem(childPosition);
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View inflatedView = inflater.inflate(R.layout.faq_group, null);

        TextView faqTextView = (TextView)inflatedView.findViewById(R.id.faqQuestionTextView);
        faqTextView.setText(mFAQs.get(groupPosition).getQusetion());

        return inflatedView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View inflatedView = inflater.inflate(R.layout.list_item_faq, null);

        // childPosition indexes the answer list directly, so it must stay below getChildrenCount
        // for this group or the get call throws IndexOutOfBoundsException.
        TextView answerTextView = (TextView)inflatedView.findViewById(R.id.answerToFAQTextView);
        answerTextView.setText(mFAQs.get(groupPosition).getAnswerItem(childPosition));

        return inflatedView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
