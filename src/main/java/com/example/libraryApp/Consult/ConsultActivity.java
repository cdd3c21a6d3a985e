/*
 * Hosts the consultation screen and picks its first fragment from the reader passed in the intent.
 * A missing reader, or one with neither a getReaderKemrslId value nor an email, goes to the
 * sign-in fragment. Any other reader goes straight to the chat fragment.
 */
package com.example.libraryApp.Consult;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;

import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.ReaderItem;

public class ConsultActivity extends ActionBarActivity {

    private final static String FRAGMENT_AUTH_CONSULT = "AuthConsult";
    private final static String FRAGMENT_CONSULT = "Consult";

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);

        // The key is shared with ConsultFragment, so both sides read the reader under the same
        // name.
        ReaderItem reader = (ReaderItem) getIntent().getSerializableExtra(ConsultFragment.EXTRA_READER);

        // On recreation the FragmentManager restores the fragment already added, so adding again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            if (reader != null) {
                if (reader.getReaderKemrslId() == null && reader.getReaderEmail() == null) {
                    launchAuth();
                } else {
                    launchChat(reader);
                }
            } else {
                launchAuth();
            }
        }
    }

    public void launchAuth() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new ConsultAuthFragment();
        fm.beginTransaction()
                .add(R.id.container, fragment, FRAGMENT_AUTH_CONSULT)
                .commit();
    }

    public void launchChat(ReaderItem reader) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = ConsultFragment.newInstance(reader);
        fm.beginTransaction()
                .add(R.id.container, fragment, FRAGMENT_CONSULT)
                .commit();
    }
}
