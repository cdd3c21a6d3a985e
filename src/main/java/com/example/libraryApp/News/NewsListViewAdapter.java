/*
 * Binds NewsItem entries to news_list_item rows, keeping the list it was given and growing it page
 * by page through add. Each row caches its views in a ViewHolder, set as the tag of both the row
 * and its read-more label, and its image view is tagged with the row position for the image
 * listener. Rows with a preview start collapsed; moreInfo toggles them and may start a statistic
 * request. maxSize holds the limit the feed compares with getCount.
 */
package com.example.libraryApp.News;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.libraryApp.HttpHelpers;
import com.example.libraryApp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewsListViewAdapter extends ArrayAdapter<NewsItem> {
	Activity mContext;
	OnClickListener mReadMoreListener;
	OnClickListener imageClickListener;
	public int maxSize;

	public static class ViewHolder {
		public TextView newsTitle;
		public TextView newsBody;
		public TextView newsDate;
		public TextView newsReadMore;
		public ImageView newsImageView;
		public int position;
	}

	private final ArrayList<NewsItem> names;

	public NewsListViewAdapter(Activity context, ArrayList<NewsItem> data, OnClickListener readMoreListener, OnClickListener imageListener) {
		super(context, R.layout.news_list_item, data);
		this.mContext = context;
		this.names = data;
		this.mReadMoreListener = readMoreListener;
		this.imageClickListener = imageListener;
	}

	/**
	 * names is the list given to the super constructor, so this grows what getCount reports; the
	 * caller must then call notifyDataSetChanged, as NewsTask does.
	 */
	public void add (ArrayList<NewsItem> newItem){
		names.addAll(newItem);
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public  ArrayList<NewsItem> getItems(){
		return names;		
	}

	public void moreInfo(ViewHolder holder, int position, String cardNumber){
		// A visible read-more label means the row is collapsed, so the full body is shown; with a
		// card number, a statistic carrying stat_news and the title and body joined by ". " is
		// started.
		if (holder.newsReadMore.getVisibility() == View.VISIBLE){
			holder.newsBody.setText(names.get(position).getBody());
			holder.newsReadMore.setVisibility(View.GONE);
			if (cardNumber != null){
				HttpHelpers.statistic statisticNews = new HttpHelpers.statistic(cardNumber,mContext.getString(R.string.stat_news),names.get(position).getTitle()+". "+names.get(position).getBody(),0);
				statisticNews.start();
			}
		}
		else{
			holder.newsBody.setText(names.get(position).getShortBody());
			holder.newsReadMore.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {

		ViewHolder viewHolder;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.news_list_item, null, true);
			// configure view holder
			viewHolder = new ViewHolder();
			viewHolder.newsTitle = (TextView) rowView.findViewById(R.id.newsTitleTextView);
			viewHolder.newsBody = (TextView) rowView.findViewById(R.id.newsBodyTextView);
			viewHolder.newsDate = (TextView) rowView.findViewById(R.id.newsDateTextView);
			viewHolder.newsReadMore = (TextView) rowView.findViewById(R.id.newsReadMoreTextView);
			viewHolder.newsImageView = (ImageView) rowView.findViewById(R.id.newsImageView);
			viewHolder.position = position; 
			viewHolder.newsReadMore.setTag(viewHolder);
			rowView.setTag(viewHolder);
		}
		else {
			viewHolder =(ViewHolder) rowView.getTag();
		}

		// Set on every bind, not only on creation, so a recycled row reports its current position.
		viewHolder.newsImageView.setTag(position);

		//	fill data
		viewHolder.newsTitle.setText(names.get(position).getTitle()); 

		// A non-null preview means the body was long enough to cut, so the row starts collapsed; a
		// recycled row that was expanded is collapsed again.
		if(names.get(position).getShortBody() != null){      
			viewHolder.newsBody.setText(names.get(position).getShortBody());
			viewHolder.newsReadMore.setVisibility(View.VISIBLE);
			viewHolder.newsReadMore.setOnClickListener(mReadMoreListener);
		} else {
			viewHolder.newsBody.setText(names.get(position).getBody()); 
			viewHolder.newsReadMore.setVisibility(View.GONE);
		}

		if (names.get(position).sizeURL() != 0){
			// a recycled row may have had its image hidden
			viewHolder.newsImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(names.get(position).getURL(0), viewHolder.newsImageView);
			// Without an image listener the image is still shown, but no click listener or scale
			// type is set.
			if (imageClickListener!=null) {
				viewHolder.newsImageView.setOnClickListener(imageClickListener);					
				viewHolder.newsImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}else{
			viewHolder.newsImageView.setVisibility(View.GONE);
		}

		viewHolder.newsDate.setText(names.get(position).getDate());

		return rowView;
	}
}
