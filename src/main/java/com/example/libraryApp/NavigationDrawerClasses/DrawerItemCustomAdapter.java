/*
 * Binds navigation drawer rows from a list of ObjectDrawerItem; one row layout holds both a
 * profile block and a regular item block, and each row shows only one of them. Rows are recycled:
 * a new row has its sub-views looked up once and kept in a holder set as the view's tag, and a
 * reused row gets that holder back from the tag. Each item then takes one of three displays:
 * profile, item with message count, or plain item.
 */
package com.example.libraryApp.NavigationDrawerClasses;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem> {

	Context mContext;
	int layoutResourceId;
	ArrayList<ObjectDrawerItem> data = null;

	public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, ArrayList<ObjectDrawerItem> data) {

		super(mContext, layoutResourceId, data);



		this.layoutResourceId = layoutResourceId;
		this.mContext = mContext;
		this.data = data;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listItem = convertView;

		DrawerItemHolder drawerHolder;
		if(listItem == null)
		{

			// The context is cast to Activity to reach its inflater, so the adapter must be built
			// with an Activity or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			drawerHolder = new DrawerItemHolder();

			listItem = inflater.inflate(layoutResourceId, parent, false);
			drawerHolder.icon = (ImageView)listItem.findViewById(R.id.imageViewIcon);
			drawerHolder.ItemName = (TextView)listItem.findViewById(R.id.label);
			drawerHolder.ItemPersonName = (TextView)listItem.findViewById(R.id.personName);
			drawerHolder.ItemSubtitlePerson = (TextView)listItem.findViewById(R.id.personSubtitle);
			drawerHolder.messageCount = (TextView)listItem.findViewById(R.id.messageCount);
			drawerHolder.itemLayout=(LinearLayout)listItem.findViewById(R.id.itemLayout);
			drawerHolder.profileLayout=(LinearLayout)listItem.findViewById(R.id.profileLayout);

			listItem.setTag(drawerHolder);
		}
		else
		{
			drawerHolder = (DrawerItemHolder)listItem.getTag();

		}

		ObjectDrawerItem dItem = (ObjectDrawerItem) this.data.get(position);

		// Each branch sets the visibility of both blocks because a recycled row may still carry
		// the settings of the item it showed last.
		if(dItem.isProfile())
		{
			drawerHolder.itemLayout.setVisibility(View.GONE);
			drawerHolder.profileLayout.setVisibility(View.VISIBLE);


			drawerHolder.ItemPersonName.setText( dItem.getPersonName());
			drawerHolder.ItemSubtitlePerson.setText(dItem.getSubtitlePerson());
		}
		else if (dItem.isMessage()){
			drawerHolder.itemLayout.setVisibility(View.VISIBLE);
			drawerHolder.profileLayout.setVisibility(View.GONE);

			// The count is compared as text, so "0" removes the badge with GONE while any other
			// value, such as "12", is shown. Plain items below use INVISIBLE instead, which hides
			// the badge but keeps its space.
			if(dItem.getMessageCount().equals("0")){
				drawerHolder.messageCount.setVisibility(View.GONE);
			} else{
				drawerHolder.messageCount.setVisibility(View.VISIBLE);
				drawerHolder.messageCount.setText(dItem.getMessageCount());
			}

			drawerHolder.icon.setImageDrawable(listItem.getResources().getDrawable(dItem.getIcon()));
			drawerHolder.ItemName.setText(dItem.getName());
		} else
		{
			drawerHolder.itemLayout.setVisibility(View.VISIBLE);
			drawerHolder.profileLayout.setVisibility(View.GONE);

			drawerHolder.messageCount.setVisibility(View.INVISIBLE);

			drawerHolder.icon.setImageDrawable(listItem.getResources().getDrawable(dItem.getIcon()));
			drawerHolder.ItemName.setText(dItem.getName());


		}
		return listItem;
	}

	private static class DrawerItemHolder
	{
        LinearLayout itemLayout;
        LinearLayout profileLayout;
		TextView ItemName;
		TextView ItemPersonName;
		TextView ItemSubtitlePerson;
		TextView messageCount;
		ImageView icon;
	}
}
