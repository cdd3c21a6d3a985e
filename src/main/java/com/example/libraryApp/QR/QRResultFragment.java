/*
 * Shows the text of a scanned QR code and decides whether to show a warning for it. The warning
 * appears when the text looks like a link whose host is not one of four listed hosts. When a user
 * id is stored, the scan is also reported to a statistics thread. newInstance puts the text into
 * the fragment arguments. onCreateView reads it back and loads the "UserPreferences" file, then
 * calls isLink, which needs both the view and sharedPreferences to be ready.
 */
package com.example.libraryApp.QR;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.libraryApp.HttpHelpers;
import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.UserInfo;

public class QRResultFragment extends Fragment {
	/**
	 * Argument key used both when newInstance stores the result and when onCreateView reads it.
	 */
	public static String EXTRA_RESULT = "Result";
	TextView scanResult;
	SharedPreferences sharedPreferences;

	/**
	 * The text is stored with putSerializable but read with getString, which works because the
	 * value is a String.
	 */
	public static QRResultFragment newInstance(String Result) { 
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_RESULT, Result);
        
        QRResultFragment pageFragment = new QRResultFragment();
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qr_result, container, false);
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.search_results);
		
		scanResult = (TextView)view.findViewById(R.id.scanResultTextView);
		Bundle bundle = this.getArguments();
        String title = bundle.getString(EXTRA_RESULT);
        // This must be set before isLink runs, because both statistics branches read it.
        sharedPreferences = getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        
		scanResult.setText(title);
		// The inflated view is passed in because getView() does not return it until onCreateView
		// has returned.
		isLink(title, view);
		return view;
	}
	
	private void isLink(String result, View view){
		if (result.contains("http") || result.contains("https") || result.contains("www")) {
			// Links outside the library's own sites get a warning; the link's host decides, whatever its scheme.
			String host = Uri.parse(result.trim()).getHost();
			if ("library.example".equals(host) || "www.library.example".equals(host)
					|| "library2.example".equals(host) || "www.library2.example".equals(host)){
				view.findViewById(R.id.warningLayout).setVisibility(View.GONE);
			}
			else {
				view.findViewById(R.id.warningLayout).setVisibility(View.VISIBLE);		
				TextView warningTextView = (TextView)view.findViewById(R.id.warningTextView);
				// The message is added to whatever text the view already holds, and Linkify then
				// makes the web address in it tappable.
				warningTextView.setText(warningTextView.getText() + "\n" + getActivity().getString(R.string.qr_warning) + " " + result);
				Linkify.addLinks(warningTextView, Linkify.WEB_URLS);
			}
			// Link scans are reported with the stat_url string and PARSE_TAG. They are reported
			// only when a KEMRSL id is saved in the preferences.
			if (sharedPreferences.contains(UserInfo.SAVED_KEMRSL_ID)) {
				HttpHelpers.statistic statisticNews = 
						new HttpHelpers.statistic(sharedPreferences.getString(UserInfo.SAVED_KEMRSL_ID, ""), getString(R.string.stat_url), result, HttpHelpers.PARSE_TAG);				
				statisticNews.start();
			}
		} else {
			// Plain text never shows the warning. It is reported with the stat_scan string and a
			// tag of 0.
			view.findViewById(R.id.warningLayout).setVisibility(View.GONE);
			if (sharedPreferences.contains(UserInfo.SAVED_KEMRSL_ID)) {
				HttpHelpers.statistic statisticNews = 
						new HttpHelpers.statistic(sharedPreferences.getString(UserInfo.SAVED_KEMRSL_ID, ""), getString(R.string.stat_scan), result, 0);
				statisticNews.start();
			}
		}
	}

}
