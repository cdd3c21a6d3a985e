/*
 * Binds a list of option items to rows of a given layout, each row showing an image and a text
 * taken from resource ids. The constructor keeps its own copy of the items, and getView reads from
 * that copy. When no recycled row is offered, getView inflates a new one and stores its views in a
 * ViewHolder tag, so a recycled row is refilled without looking its views up again.
 */
package com.example.libraryApp.Options;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class OptionsAdapter extends ArrayAdapter<OptionItem> {

    Activity mContext;
    int layoutResourceId;
    private ArrayList<OptionItem> optionsArray;

    public OptionsAdapter(Activity context, int layoutResourceId,
                                ArrayList<OptionItem> result) {
        super(context, layoutResourceId, result);
        this.mContext = context;
        this.layoutResourceId = layoutResourceId;
        // The items are copied into a new list, so later changes to the caller's list do not reach
        // getView.
        this.optionsArray = new ArrayList<OptionItem>();
        this.optionsArray.addAll(result);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = null;

        LayoutInflater inflater = mContext.getLayoutInflater();

        if(position<=optionsArray.size()) {

            final OptionItem p = optionsArray.get(position);
            final ViewHolder viewHolder = new ViewHolder();

            // A new holder is filled and tagged only on a fresh row; for a recycled row the holder
            // built above is dropped and the one already tagged is reused.
            if (convertView == null) {

                row = inflater.inflate(layoutResourceId, null);
                row.setTag(viewHolder);

                viewHolder.optionTextView = (TextView) row.findViewById(R.id.optionTextView);

                viewHolder.image = (ImageView) row.findViewById(R.id.optionImageView);

                viewHolder.position = position;

            } else {

                row = convertView;

            }

            final ViewHolder holder = ((ViewHolder) row.getTag());
            holder.model = p;
            holder.position = position;

            // The title is a resource id, so setText looks up the string resource rather than
            // printing the number.
            holder.optionTextView.setText(p.getTitle());
            holder.image.setImageResource(p.getImage());
        }

        return row;
    }


    static class ViewHolder {

        public ImageView image;
        public TextView optionTextView;
        protected OptionItem model;
        private int position;

    }


}
