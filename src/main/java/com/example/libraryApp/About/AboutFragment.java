/*
 * Builds the About screen: inflates its layout, titles the action bar, loads the groups from
 * AboutFeed and shows them in an expandable list through AboutListAdapter, with a contact footer
 * under the last row.
 */
package com.example.libraryApp.About;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class AboutFragment extends Fragment{

    ExpandableListView expandableListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        View footer = inflater.inflate(R.layout.contact_footer, null);

        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.about));

        expandableListView = (ExpandableListView)rootView.findViewById(R.id.aboutListView);

        AboutFeed aboutFeed = new AboutFeed();
        ArrayList<AboutGroup> groups = aboutFeed.getFeed(getActivity());

        AboutListAdapter aboutListAdapter = new AboutListAdapter(getActivity(), groups);
        // The footer is added before setAdapter, the order that older ListView versions require.
        expandableListView.addFooterView(footer);
        expandableListView.setAdapter(aboutListAdapter);

        return rootView;
    }
}
