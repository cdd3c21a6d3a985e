/*
 * Binds book news items to list rows and reuses row views through a ViewHolder kept in each row's
 * tag. The item list passed in goes to ArrayAdapter and is also kept as names, so items appended
 * through add are what getCount and getView see once notifyDataSetChanged runs. maxSize holds the
 * total the server reports, which the feed compares with getCount to decide whether to load more,
 * and moreInfo toggles a row between preview and full text.
 */
package com.example.libraryApp.News;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.libraryApp.HttpHelpers;
import com.example.libraryApp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BookNewsListViewAdapter extends ArrayAdapter<BookNewsItem> {
    private final ArrayList<BookNewsItem> names;
    Activity mContext;
    View.OnClickListener mReadMoreListener;
    View.OnClickListener imageClickListener;
    private int maxSize;

    public BookNewsListViewAdapter(Activity context, ArrayList<BookNewsItem> items, View.OnClickListener readMoreListener, View.OnClickListener imageListener, int maxSize) {
        super(context, R.layout.message_list_item, items);
        mContext = context;
        names = items;
        mReadMoreListener = readMoreListener;
        imageClickListener = imageListener;
        this.maxSize = maxSize;
    }

    /**
     * Appends without notifying the list; BookNewsTask calls notifyDataSetChanged right after.
     */
    public void add(ArrayList<BookNewsItem> items) {
        names.addAll(items);
    }

    /**
     * Looks up the button in the given row on each call instead of using the row's tag; true shows
     * ic_eye and false shows ic_eye_blue.
     */
    public void setImageWatched(View rowView, boolean isWatched) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.watchedButton = (ImageButton) rowView.findViewById(R.id.watchedImageButton);
        if (isWatched == true) {
            viewHolder.watchedButton.setImageResource(R.drawable.ic_eye);
        } else viewHolder.watchedButton.setImageResource(R.drawable.ic_eye_blue);
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public ArrayList<BookNewsItem> getItems() {
        return names;
    }

    public static class ViewHolder {
        public TextView messageTitle;
        public TextView messageText;
        public TextView messageSubText;
        public TextView messageDate;
        public ImageView icon;
        public ImageButton watchedButton;
    }

    // Toggles between short and full body; sends a statistic when the full body is opened
    public void moreInfo(BookNewsListViewAdapter.ViewHolder holder, int position, String kemrsl_id) {
        // A row whose text equals the short body is showing the preview, so the tap expands it;
        // otherwise it goes back to the preview. An item without a short body shows its full text,
        // fails this comparison, and the null check below leaves it as it is.
        if(holder.messageText.getText().equals(names.get(position).getShortBody())) {
            holder.messageText.setText(names.get(position).getText());
            // A statistic is sent only when expanding and only with a user id; it carries the
            // stat_book string and the title joined to the full text.
            if (kemrsl_id!=null) {
                HttpHelpers.statistic statisticNews = new HttpHelpers.statistic(kemrsl_id,
                        mContext.getString(R.string.stat_book), names.get(position).getTitle() + ". " + names.get(position).getText(), 0);
                statisticNews.start();
            }
        }
        else if (names.get(position).getShortBody() != null) holder.messageText.setText(names.get(position).getShortBody());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        // A new row is inflated only when no view is recycled, so the view lookups happen once per
        // row view.
        if (rowView == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            rowView = inflater.inflate(R.layout.message_list_item, null, true);

            viewHolder = new ViewHolder();
            viewHolder.messageTitle = (TextView) rowView.findViewById(R.id.newsTitleTextView);
            viewHolder.messageText = (TextView) rowView.findViewById(R.id.newsBodyTextView);
            viewHolder.messageSubText = (TextView) rowView.findViewById(R.id.messageInfoTextView);
            viewHolder.messageDate = (TextView) rowView.findViewById(R.id.newsDateTextView);
            viewHolder.watchedButton = (ImageButton) rowView.findViewById(R.id.watchedImageButton);
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.messageImageView);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Positions are stored on the picture and the button so click listeners shared by all rows
        // can tell which item was tapped; the feed uses the picture's tag to index its list.
        viewHolder.icon.setTag(position);
        viewHolder.watchedButton.setTag(position);

        viewHolder.messageTitle.setText(names.get(position).getTitle());

        // Each bind starts with the preview when one exists, so a recycled row also drops any text
        // moreInfo had expanded.
        if (names.get(position).getShortBody() != null) {
            viewHolder.messageText.setText(names.get(position).getShortBody());
        } else viewHolder.messageText.setText(names.get(position).getText());

        viewHolder.messageSubText.setText(names.get(position).getSubText());

        viewHolder.messageDate.setText(names.get(position).getDate());

        // Both branches set visibility because recycled rows carry the previous row's picture.
        if (!TextUtils.isEmpty(names.get(position).getUrl())) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(names.get(position).getUrl(), viewHolder.icon);
            // Without an image listener the picture is still shown, but it keeps its layout scale
            // type and gets no click handler.
            if (imageClickListener != null) {
                viewHolder.icon.setOnClickListener(imageClickListener);
                viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else viewHolder.icon.setVisibility(View.GONE);

        return rowView;
    }
}
