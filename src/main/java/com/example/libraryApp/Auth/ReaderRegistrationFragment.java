/*
 * Shows a registration form for the reader passed in the fragment arguments, with the name fields
 * pre-filled and the birth date defaulting to today. A date picker dialog sends the chosen date
 * back through onActivityResult. An education spinner treats the last array entry as an
 * unselectable hint. On submit the form is checked, copied into mReader and sent by a
 * RegistrationTask. Its callback saves the returned reader in the UserPreferences shared
 * preferences and returns it to the host activity as an OK result before finishing that activity.
 */
package com.example.libraryApp.Auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.LoginTask;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReaderRegistrationFragment extends Fragment {

    ReaderItem mReader;
    ImageView birthDateImageView;
    Button registerButton;
    EditText lastNameEditText, firstNameEditText, surnameEditText, birthDateEditText, cityEditText, phoneEditText;
    RadioButton maleRadioButton;
    /**
     * Assigned by SpinnerEducationAdapter.getCustomView each time it builds a row, so it refers to
     * the most recently inflated row, not to the selected one.
     */
    TextView educationTextView;
    RegistrationTask mRegistrationTask;
    public static final int REQUEST_DATE = 0;
    public static final String DIALOG_DATE = "DatePickerDialog";
    /**
     * Starts as the current time and is passed to the picker so that the dialog opens on it.
     */
    Date birthdate;
    /**
     * Birth date text format: 5 March 1990 becomes 19900305. The reader stores this text, not the
     * birthdate field.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    SharedPreferences sharedPreferences;


    /**
     * Stores the reader under EXTRA_READER. onCreateView reads it back into mReader, which
     * setFields dereferences, so the reader must be non-null.
     */
    public static ReaderRegistrationFragment newInstance(ReaderItem reader) {

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_READER, reader);

        ReaderRegistrationFragment fragment = new ReaderRegistrationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static final String EXTRA_READER =
            "Reader";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_reg_ticket, container, false);


        mReader = (ReaderItem) getArguments().getSerializable(EXTRA_READER);

        // With a 5-entry education array the adapter reports 4 items, so positions 0 to 3 are
        // choices and position 4 draws the fifth entry as the hint.
        SpinnerEducationAdapter educationAdapter = new SpinnerEducationAdapter(this.getActivity(),
                R.layout.spinner_items, getResources().getStringArray(R.array.education_array), getResources());

        Spinner educationSpinner = (Spinner) v.findViewById(R.id.educationSpinner);
        educationSpinner.setAdapter(educationAdapter);
        // The last array entry is shown as a hint, so it is selected initially
        educationSpinner.setSelection(educationAdapter.getCount());

        birthDateEditText = (EditText) v.findViewById(R.id.birthDateEditText);
        lastNameEditText = (EditText) v.findViewById(R.id.lastNameEditText);
        firstNameEditText = (EditText) v.findViewById(R.id.firstNameEditText);
        surnameEditText = (EditText) v.findViewById(R.id.surnameEditText);
        cityEditText = (EditText) v.findViewById(R.id.cityEditText);
        phoneEditText = (EditText) v.findViewById(R.id.phoneEditText);
        maleRadioButton = (RadioButton) v.findViewById(R.id.maleRadioButton);

        birthDateImageView = (ImageView) v.findViewById(R.id.birthDateImageView);
        Calendar myCalendar = Calendar.getInstance();
        birthdate = myCalendar.getTime();
        // Pre-filling today means the required birth date is only empty if the user clears the
        // field.
        birthDateEditText.setText(dateFormat.format(birthdate));

        birthDateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                DatePickerFragment dpf = DatePickerFragment.newInstance(birthdate);
                // The target fragment and REQUEST_DATE route the picked date back into this
                // fragment's onActivityResult.
                dpf.setTargetFragment(ReaderRegistrationFragment.this, REQUEST_DATE);
                dpf.show(fm, DIALOG_DATE);
            }
        });

        // Must run after the EditTexts above are found, because it writes into them.
        setFields(mReader);

        registerButton = (Button) v.findViewById(R.id.registerButton);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Emptiness is tested on the raw text, while the values stored below are trimmed;
                // city, phone and education are optional.
                if (firstNameEditText.getText().toString().equals("")
                        || lastNameEditText.getText().toString().equals("")
                        || surnameEditText.getText().toString().equals("")
                        || birthDateEditText.getText().toString().equals("")) {
                    Toast.makeText(getActivity(),
                            R.string.no_required_data,
                            Toast.LENGTH_LONG).show();
                } else {
                    mReader.setBirthday(birthDateEditText.getText().toString().trim());
                    mReader.setReaderFirstName(firstNameEditText.getText().toString().trim());
                    mReader.setReaderLastName(lastNameEditText.getText().toString().trim());
                    mReader.setReaderSurName(surnameEditText.getText().toString().trim());
                    // City and phone are stored untrimmed and keep their previous reader values
                    // when their fields are empty.
                    if (!cityEditText.getText().toString().equals("")) mReader.setCity(cityEditText.getText().toString());
                    if (!phoneEditText.getText().toString().equals("")) mReader.setPhone(phoneEditText.getText().toString());
                    // The selected item is the education; the hint, at position getCount(), sets none.
                    if (educationSpinner.getSelectedItemPosition() < educationAdapter.getCount()) mReader.setEducation(educationAdapter.getItem(educationSpinner.getSelectedItemPosition()));
                    if (maleRadioButton.isChecked()) {
                        mReader.setSex(getString(R.string.male));
                    } else {
                        mReader.setSex(getString(R.string.female));
                    }
                    // The full name joins last name, first name and surname with single spaces:
                    // last "A", first "B" and surname "C" give "A B C".
                    mReader.setReaderName(mReader.getReaderLastName() + " " + mReader.getReaderFirstName() + " " + mReader.getReaderSurName());
                    // The callback runs on the UI thread once the task ends. It replaces mReader
                    // with whatever the task returned, saves it with the flag true, and then
                    // leaves the screen through setResults.
                    mRegistrationTask = new RegistrationTask(getActivity(), mReader, new LoginTask.ILoginTaskCallback() {
                        @Override
                        public void run(ReaderItem result) {
                            mReader = result;
                            UserInfo userInfo = new UserInfo();
                            sharedPreferences = getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
                            userInfo.saveUser(sharedPreferences, mReader, true);
                            setResults(mReader);
                        }
                    });
                    mRegistrationTask.execute();
                }
            }
        });

        return v;
    }

    /**
     * Copies only the name parts that are non-null, so any other field keeps its layout default.
     */
    private void setFields(ReaderItem reader)   {
        if (reader.getReaderLastName() != null) lastNameEditText.setText(reader.getReaderLastName());
        if (reader.getReaderFirstName() != null) firstNameEditText.setText(reader.getReaderFirstName());
        if (reader.getReaderSurName() != null) surnameEditText.setText(reader.getReaderSurName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)    {
        // A cancelled picker leaves both birthdate and the text field as they were.
        if (resultCode != Activity.RESULT_OK)   {
            return;
        } else {
            switch(requestCode) {
                case REQUEST_DATE:
                    Date date = (Date) intent.getSerializableExtra("com.example.libraryApp.Auth.date");
                    // Keeping birthdate in step makes the next picker open on the date just
                    // chosen.
                    birthdate = date;
                    birthDateEditText.setText(dateFormat.format(date));
                    break;
            }
        }
    }

    /**
     * Returns the reader to the caller under EXTRA_READER with RESULT_OK, shows a centred toast
     * and finishes the host activity.
     */
    private void setResults(ReaderItem reader) {
        Intent i = new Intent();
        i.putExtra(EXTRA_READER, reader);

        Toast mToast = Toast.makeText(getActivity(), R.string.real_reader_ticket, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().getSupportFragmentManager().beginTransaction().remove(ReaderRegistrationFragment.this);
        getActivity().finish();
    }

    /**
     * Spinner adapter that hides the last string as a hint. getCount is one short of the array
     * length, and both the closed spinner and the drop-down rows are built by getCustomView.
     */
    public class SpinnerEducationAdapter extends ArrayAdapter<String> {

        Context mContext;
        LayoutInflater inflater;
        String[] educationList = null;
        public Resources res;

        public SpinnerEducationAdapter(Context ctx, int txtViewResourceId, String[] objects, Resources resLocal) {
            super(ctx, txtViewResourceId, objects);
            mContext = ctx;
            educationList = objects;
            res = resLocal;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {

            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        // The last entry is the hint and is not offered as a choice
        @Override
        public int getCount() {
            return super.getCount() - 1;
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without using convertView.
            View mySpinner = inflater.inflate(R.layout.spinner_education_items, parent, false);
            educationTextView = (TextView) mySpinner.findViewById(R.id.educationTextView);

            // Only the closed spinner showing the initial hint selection reaches this branch,
            // because the drop-down lists just getCount rows. The text is cleared so that the hint
            // appears.
            if (position == getCount()) {
                educationTextView.setText("");
                educationTextView.setHint(educationList[getCount()]);
            } else {
                educationTextView.setText(educationList[position]);
            }

            return mySpinner;
        }
    }
}
