/*
 * Ties a TabHost to a fragment container. addTab records each tab's fragment class and arguments
 * under the tab's tag and gives the tab an empty view. On each tab change, onTabChanged builds a
 * new fragment for that tag and puts it in the container, tagged by the tab id. Tags must be
 * unique, as a later tab with the same tag overwrites the earlier one's class and arguments in
 * both maps.
 */
package com.example.libraryApp.Profile.ProfileTabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * Shows the fragment of the current tab in the container and switches it when the tab changes.
 */
public class TabListener implements TabHost.OnTabChangeListener {
    private final FragmentActivity mActivity;
    private final TabHost mTabHost;
    private final int mContainerId;
    private final HashMap<String, Class<?>> mClasses = new HashMap<String, Class<?>>();
    private final HashMap<String, Bundle> mArgs = new HashMap<String, Bundle>();

    public TabListener(FragmentActivity activity, TabHost tabHost, int containerId) {
        mActivity = activity;
        mTabHost = tabHost;
        mContainerId = containerId;
        mTabHost.setOnTabChangedListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        final Context context = mActivity;
        // The tab's own content is empty: the fragment goes to the container.
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        // Class and arguments are stored before the tab is added, because adding the first tab
        // makes it current and calls onTabChanged at once, which looks them up.
        mClasses.put(tabSpec.getTag(), fragmentClass);
        mArgs.put(tabSpec.getTag(), args);
        mTabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        // A fresh fragment is made on every change, so a tab's fragment state is not kept between
        // switches; the tab id must be one added through addTab.
        Fragment fragment = Fragment.instantiate(mActivity, mClasses.get(tabId).getName(), mArgs.get(tabId));
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(mContainerId, fragment, tabId).commit();
    }
}
