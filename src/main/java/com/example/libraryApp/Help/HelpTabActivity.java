/*
 * Fills two expandable lists in the help layout, one from FAQFeed.loadFAQ through FAQAdapter and
 * one from FAQFeed.loadInstructions through InstructionAdapter. It then puts each list on its own
 * tab of the layout's TabHost.
 */
package com.example.libraryApp.Help;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.example.libraryApp.R;

/**
 * Help: a tab of frequent questions and a tab of instructions with numbered steps.
 */
public class HelpTabActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_tabs);
        getSupportActionBar().setTitle(R.string.help);

        ((ExpandableListView) findViewById(R.id.faqListView)).setAdapter(new FAQAdapter(this, FAQFeed.loadFAQ(this)));
        ((ExpandableListView) findViewById(R.id.instructionListView))
                .setAdapter(new InstructionAdapter(this, FAQFeed.loadInstructions(this)));

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before addTab because this TabHost is found in a layout rather than
        // supplied by a TabActivity; each tab shows a list by its view id.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("faq").setIndicator(getString(R.string.faq)).setContent(R.id.faqListView));
        tabHost.addTab(tabHost.newTabSpec("instructions").setIndicator(getString(R.string.instructions))
                .setContent(R.id.instructionListView));
    }
}
