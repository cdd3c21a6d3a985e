/*
 * Shows an e-mail form for a reader who is not signed in. For a non-empty address it stores the
 * e-mail through UserInfo in the "UserPreferences" preferences and builds a ReaderItem holding
 * only that e-mail. It then removes itself and asks the ConsultActivity host to open the chat for
 * that reader. The host must be a ConsultActivity, as the cast requires.
 */
package com.example.libraryApp.Consult;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserInfo;

/**
 * Asks a reader who is not signed in for an e-mail, keeps it and opens the chat under it.
 */
public class ConsultAuthFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consult_auth, container, false);
        final EditText emailEditText = (EditText) rootView.findViewById(R.id.emailEditText);
        rootView.findViewById(R.id.consultButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so input of only spaces counts as empty and
                // shows the no-email message; the address is not otherwise checked.
                String email = emailEditText.getText().toString().trim();
                if (email.equals("")) {
                    Toast.makeText(getActivity(), R.string.no_email, Toast.LENGTH_LONG).show();
                    return;
                }
                new UserInfo().setEmail(getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE), email);
                ReaderItem reader = new ReaderItem();
                reader.setReaderEmail(email);
                ConsultActivity activity = (ConsultActivity) getActivity();
                // The form is removed before the chat is launched, so the chat does not appear
                // beneath it.
                activity.getSupportFragmentManager().beginTransaction().remove(ConsultAuthFragment.this).commit();
                activity.launchChat(reader);
            }
        });
        return rootView;
    }
}
