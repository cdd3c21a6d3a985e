/*
 * Binds ObjectTwoLineListItem entries to profile_list_item rows. Each row shows a subhead, a body,
 * an icon and an edit button that appears only for editable items. New rows are inflated once and
 * their child views are cached in a ViewHolder kept in the row's tag. Recycled rows reuse that
 * holder instead of calling findViewById again. Every row's edit button gets the same click
 * listener given to the constructor.
 */
package com.example.libraryApp.UserInfo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class ListViewArrayAdapter extends ArrayAdapter<ObjectTwoLineListItem> {
	/**
	 * The same list reference is handed to super and kept here, so getView reads from the list
	 * that add appends to.
	 */
	private final ArrayList<ObjectTwoLineListItem> names;
	Activity mContext;
	View.OnClickListener mListener;

	public ListViewArrayAdapter(Activity context, ArrayList<ObjectTwoLineListItem> names, View.OnClickListener listener) {
		super(context, R.layout.profile_list_item, names);
		mContext = context;
		this.names = names;
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;

		// A null convertView means no row is available for reuse, so a row is inflated and its
		// holder is built. Otherwise the recycled row already carries its holder in its tag.
		if (convertView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.profile_list_item, null, true);

			final ViewHolder viewHolder = new ViewHolder();			
			viewHolder.textViewSubhead = (TextView) rowView.findViewById(R.id.subheadTextView);
			viewHolder.textViewBody = (TextView) rowView.findViewById(R.id.bodyTextView);
			viewHolder.imageView = (ImageView) rowView.findViewById(R.id.barcodeImageView);
			viewHolder.editImageButton = (ImageButton) rowView.findViewById(R.id.editBarcodeImageButton);
			rowView.setTag(viewHolder);
		} else {
			rowView = (View) convertView;
		}
		
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.textViewSubhead.setText(names.get(position).getSubhead());
		holder.textViewBody.setText(names.get(position).getBody());
		holder.imageView.setImageResource(names.get(position).getIcon());
		// Visibility is set in both cases because a recycled row keeps whatever state its previous
		// item left.
		if (names.get(position).editable)
			holder.editImageButton.setVisibility(View.VISIBLE);
		else 
			holder.editImageButton.setVisibility(View.GONE);
		
		// Every row shares mListener, and the listener receives the clicked button as its view.
		holder.editImageButton.setOnClickListener(mListener);
		
		return rowView;
	}
	
	/**
	 * Appends to the backing list and does not call notifyDataSetChanged itself.
	 */
	public void add(ArrayList<ObjectTwoLineListItem> names){
         this.names.addAll(names);
	}

	/**
	 * Caches the four child views of one row so binding skips repeated lookups.
	 */
	static class ViewHolder{
		public TextView textViewSubhead;
		public TextView textViewBody;
		public ImageView imageView;
		public ImageButton editImageButton;
	}
}
