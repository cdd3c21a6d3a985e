/*
 * Turns a list of UserBook into rows of the user_books_list_item layout. Each row shows the title,
 * barcode and expiry date, and a red book icon when the book is in debt or a blue one otherwise.
 * Rows are reused through a ViewHolder kept in each row's tag, and getView reads each book from
 * the list by position.
 */
package com.example.libraryApp.UserInfo.UserBook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class UserBookListViewAdapter extends ArrayAdapter<UserBook>
{
    Activity mContext;
    /**
     * The same list that is handed to the superclass; getView indexes into it directly, so
     * position must be below its size.
     */
    private final ArrayList<UserBook> names;

    public UserBookListViewAdapter(Activity context, ArrayList<UserBook> data)
    {
        super(context,R.layout.user_books_list_item,data);
        mContext=context;
        names=data;
    }

    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById; it is stored
     * as the row's tag.
     */
    static class ViewHolder {
        public TextView userBookTitle;
        public TextView userBookBarcode;
        public TextView userBookExpiryDate;
        public ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView=convertView;
        ViewHolder viewHolder;

        // A null convertView means there is no row to recycle. Because the root is null, the
        // attachToRoot argument has no effect and the inflated view comes back unattached, as
        // getView requires.
        if (rowView == null){
            LayoutInflater inflater = mContext.getLayoutInflater();
            rowView = inflater.inflate(R.layout.user_books_list_item, null, true);
            viewHolder = new ViewHolder();
            viewHolder.userBookTitle = (TextView) rowView.findViewById(R.id.userBookTextView);
            viewHolder.userBookBarcode = (TextView) rowView.findViewById(R.id.barcodeTextView);
            viewHolder.userBookExpiryDate = (TextView) rowView.findViewById(R.id.bookExpDateTextView);
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.ImageView);
            rowView.setTag(viewHolder);}
            else {
            // Every recycled row was built by the branch above, so its tag is always a ViewHolder.
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // Every field, including the icon in both branches below, is set on each call, so a
        // recycled row never keeps another book's values.
        viewHolder.userBookTitle.setText(names.get(position).getUserBookTitle());
        viewHolder.userBookBarcode.setText(names.get(position).getUserBookBarcode());
        viewHolder.userBookExpiryDate.setText(names.get(position).getUserBookExpiryDate());
        if(names.get(position).isDebt())
            viewHolder.icon.setImageResource(names.get(position).getUserBookColorRed());
        else
            viewHolder.icon.setImageResource(names.get(position).getUserBookColorBlue());
        return rowView;
    }
}
