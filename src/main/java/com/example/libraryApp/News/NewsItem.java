/*
 * Serializable news entry holding a title, full body, date and image URLs, with a shorter preview
 * of the body cut at construction.
 */
package com.example.libraryApp.News;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsItem implements Serializable{

	String mTitle, mBody, mShortBody, mDate;
	ArrayList<String> mURLs = new ArrayList<String>();
	private static final int BODY_LENGTH=200;
	
	public NewsItem(String Title, String Body, String Date) {
		this.mTitle = Title;
		this.mBody = Body;
		this.mDate = Date;
		this.setShortBody(Body);
	}
	public String getBody() {
		return mBody;
	}
	public void setBody(String mBody) {
		this.mBody = mBody;
	}
	public String getDate() {
		return mDate;
	}
	public void setDate(String mDate) {
		this.mDate = mDate;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getShortBody() {
		return mShortBody;
	}
	/**
	 * Bodies of at least 200 chars are cut at the first space or period from index 200: a space is
	 * left out and a period kept. For 250 chars with a space at 205 and a period at 210, n is 5
	 * and the preview is chars 0 to 204. Otherwise mShortBody is left as it was, which after the
	 * constructor means null.
	 */
	public void setShortBody(String Body) {
		if (Body.length() >= BODY_LENGTH){
			String sub = Body.substring(BODY_LENGTH, Body.length());	
			int n = sub.indexOf(" ");
			int m = sub.indexOf(".");
			if (n != -1 && (m == -1 || n <= m)) {
				mShortBody = Body.substring(0, n+BODY_LENGTH);	
			}
			else if (m != -1 && (n == -1 || m <= n)){
				mShortBody = Body.substring(0, m+BODY_LENGTH+1);
			} 	
		}
	}
	public ArrayList<String> getURLs() {
		return mURLs;
	}
	public void setURLs(ArrayList<String> mURLs) {
		this.mURLs = mURLs;
	}
	
	public int sizeURL() {
		if (mURLs != null){
			return mURLs.size();
		}
		else{
			return 0;
		}
	}
	
	public String getURL(int i) {
		return mURLs.get(i);
	}
	
}
