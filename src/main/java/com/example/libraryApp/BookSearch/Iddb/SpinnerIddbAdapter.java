/*
 * Shows IddbItem entries in a spinner, with each row giving an item's number and title. The closed
 * spinner and its drop-down list both build their rows through getCustomView, so they look the
 * same. The backing list comes from the caller and is also handed to ArrayAdapter.
 */
package com.example.libraryApp.BookSearch.Iddb;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class SpinnerIddbAdapter extends ArrayAdapter<IddbItem> {

	Context mContext;
	int layoutResourceId;
	ArrayList<IddbItem> iddbItems = null;
	IddbItem iddbItem = null;

	public Resources res;
	LayoutInflater inflater;

	public SpinnerIddbAdapter(Context context, int textViewResourceId, ArrayList<IddbItem> objects, Resources resLocal) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.layoutResourceId = textViewResourceId;
		this.iddbItems = objects;
		this.res = resLocal;

		// The inflater is fetched once here, and every row built later reuses it.
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Inflates a new spinner_items row on every call and fills it from the item at position. The
	 * shared iddbItem field is overwritten each time, so it only holds the last row built.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.spinner_items, parent, false);
		iddbItem = null;
		iddbItem = iddbItems.get(position);

		TextView number = (TextView) row.findViewById(R.id.iddbNumberTextView);
		TextView title = (TextView) row.findViewById(R.id.iddbTitleTextView);

		title.setText(iddbItem.getTitle());
		// String.valueOf turns the number into text before it is set on the view.
		number.setText(String.valueOf(iddbItem.getNumber()));

		return row;
	}
}
