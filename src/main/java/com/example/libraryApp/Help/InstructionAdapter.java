/*
 * Feeds an expandable list of instructions held as FAQItem objects: each item's title becomes a
 * group row and each string in its list becomes a numbered step row. Group rows reuse the
 * faq_group layout and its question text view, so instruction titles look like FAQ questions,
 * while steps use list_item_help. Views are inflated new on every call, and the list is read by
 * reference as held since construction.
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

public class InstructionAdapter extends BaseExpandableListAdapter {

    Context mContext;
    ArrayList<FAQItem> mInstructions;

    public InstructionAdapter(Context context, ArrayList<FAQItem> items){
        mContext=context;
        mInstructions=items;
    }

    @Override
    public int getGroupCount() {
        return mInstructions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mInstructions.get(groupPosition).getAnswer().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mInstructions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mInstructions.get(groupPosition).getAnswerItem(childPosition);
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

        TextView instructionTextView = (TextView)inflatedView.findViewById(R.id.faqQuestionTextView);
        instructionTextView.setText(mInstructions.get(groupPosition).getQusetion());

        return inflatedView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View inflatedView = inflater.inflate(R.layout.list_item_help, null);

        // Each step row is freshly inflated, so getText below returns only the layout's own label
        // and the number suffix is added once instead of piling up when a row is bound again. For
        // childPosition 2 the row reads the label followed by " 3.".
        TextView stepTextView = (TextView)inflatedView.findViewById(R.id.stepTextView);
        TextView helpTextView = (TextView)inflatedView.findViewById(R.id.helpStepTextView);

        // Step label from the layout followed by the 1-based step number
        stepTextView.setText(stepTextView.getText()+" "+String.valueOf(childPosition+1)+".");
        helpTextView.setText(mInstructions.get(groupPosition).getAnswerItem(childPosition));

        return inflatedView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
