/*
 * Asks for the user's library ticket barcode, then either checks it online or skips the check.
 * When the checkbox is ticked and the network is up, a confirm click prefixes the barcode and runs
 * a LoginTask. Its callback either pushes CheckConfirmFragment or shows an error and clears
 * mConfirm. When unticked, the click saves the user without a ticket and opens
 * ReaderRegistrationFragment. The later button saves the user and finishes the activity with the
 * reader. mConfirm links these steps: the click sets it, the callback may clear it, and saveUser
 * reads it to decide whether a barcode is stored.
 */
package com.example.libraryApp.Auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.libraryApp.HttpHelpers;
import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.LoginTask;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserInfo;

public class ConfirmFragment extends Fragment {
	/**
	 * Holds the task from the latest lookup; each confirm click with a barcode creates a new one.
	 */
	LoginTask loginTask;
	//keys for arguments and results
	private static final String EXTRA_BARCODE =
			"Barcode";
	private static final String EXTRA_FNAME=
			"FirstName";
	private static final String EXTRA_LNAME=
			"LastName";
	private static final String EXTRA_SNAME=
			"Surname";
	private static final String EXTRA_ID=
			"Id";
	private static final String EXTRA_TYPE =
			"Type";
	private static final String EXTRA_TICKET=
			"Ticket";
	private static final String EXTRA_EDATE=
			"ExpiryDate";
	/**
	 * Uses the same string as CheckConfirmFragment.EXTRA_READER, so both fragments put the reader
	 * in their results under one key.
	 */
	private static final String EXTRA_READER =
			"Reader";
	private static final String EXTRA_REMEMBER="RememberMe";
	// view elements:
	private Button laterButton;
	private Button confirmButton;
	private EditText editBarcode;
	private CheckBox confirmCheckBox;
	private TextView errorTextView;
	// variables:
	private ReaderItem mReader;
	/**
	 * Rebuilt on each confirm click from the current text field, whatever the checkbox state.
	 */
	public String mTicketNumber;
	/**
	 * Read by saveUser: when true, the ticket flag is stored as true and the barcode is saved too.
	 */
	public boolean mConfirm;
	private boolean mRemember;
	// false if the last barcode check failed
	public static boolean mConnectionResult = true;
	// login user in remote library if barcode validation is on
	private static final int TAG_LOGIN = 1;
	// tag to add fragment to backstack
	public static final String FRAGMENT_CONFIRM = "Confirm";

	SharedPreferences sharedPreferences;
	String xml = null;


	public static ConfirmFragment newInstance(ReaderItem mReaderItem, boolean mRemember) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_READER, mReaderItem);
		args.putBoolean(EXTRA_REMEMBER, mRemember);
		ConfirmFragment fragment = new ConfirmFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps mReader, mConfirm and the other fields across configuration changes; only the view
		// is rebuilt.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_confirm, container,
				false);
		// A lookup callback may have replaced mReader, but rebuilding the view reads it from the
		// arguments again.
		mReader = (ReaderItem)getArguments().getSerializable(EXTRA_READER);
		mRemember = getArguments().getBoolean(EXTRA_REMEMBER);
		final ImageView imageHelp = (ImageView) rootView.findViewById(R.id.imageHelpButton);
		imageHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hint toast is centred on screen instead of shown at the default toast
				// position.
				Toast toastHint = Toast.makeText(getActivity().getApplicationContext(), R.string.where_can_get, Toast.LENGTH_LONG);
				toastHint.setGravity(Gravity.CENTER, 0, 0);
				toastHint.show();
			}
		});
		errorTextView=(TextView)rootView.findViewById(R.id.errorTextView);
		confirmButton = (Button) rootView.findViewById(R.id.confirmButton);
		laterButton = (Button) rootView.findViewById(R.id.backButton);
		editBarcode=(EditText)rootView.findViewById(R.id.barcodeEditText);
		confirmCheckBox=(CheckBox)rootView.findViewById(R.id.confirmСheckBox);

		// Starts in barcode mode with confirm disabled, so with no stored code the user must type
		// before submitting.
		confirmCheckBox.setChecked(true);
		editBarcode.setEnabled(true);
		confirmButton.setEnabled(false);
		// A non-null code always enables confirm, and "0" counts as no barcode. For example, code
		// "0" gives an empty field with an enabled button, while a null code leaves the button
		// disabled.
		if (mReader.getReaderCode() != null)
		{
			if (mReader.getReaderCode().equals("0"))
				editBarcode.setText("");
			else
				editBarcode.setText(mReader.getReaderCode());
			confirmButton.setEnabled(true);
		}

		editBarcode.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Any edit, even deleting all the text, enables confirm; an empty field is caught
			// later by the no_barcode toast in the click handler.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				confirmButton.setEnabled(true);
			}

			public void afterTextChanged(Editable s) {
				confirmButton.setEnabled(true);
			}

		});

		confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TextView title = (TextView) rootView.findViewById(R.id.askTextView);
				if (isChecked) {
					editBarcode.setVisibility(View.VISIBLE);
					imageHelp.setVisibility(View.VISIBLE);
					confirmButton.setText(getActivity().getString(R.string.ok));
					title.setText(R.string.text_about_ticket_number);
				} else {
					editBarcode.setVisibility(View.INVISIBLE);
					imageHelp.setVisibility(View.INVISIBLE);
					confirmButton.setText(getActivity().getString(R.string.finish));
					// No barcode is needed in this mode, so confirm is enabled even when the field
					// is empty; ticking the box again does not disable it.
					confirmButton.setEnabled(true);
					title.setText(R.string.register_ticket);
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds a fixed backslash-separated prefix to the trimmed input, so " 123 " becomes
				// the prefix followed by "123".
				mTicketNumber = "RU\\KEMEROVO\\USER\\" + editBarcode.getText().toString().trim();
				mConfirm = confirmCheckBox.isChecked();

				if (mConfirm)	//user wants to validate own barcode
				{
					// The network check comes first, so with no connection the disconnected toast
					// shows even when the field is empty.
					if (HttpHelpers.isInternetAvailable())
					{
						//Validate Barcode
						if(editBarcode.getText().toString().trim().equals("")){
							Toast.makeText(getActivity(), getActivity().getString(R.string.no_barcode), Toast.LENGTH_LONG).show();
						}
						else
						{
							// The callback sets mConnectionResult. It opens the confirmation
							// screen when the lookup finds a reader, and shows wrong_barcode when not.
							loginTask = new LoginTask(mTicketNumber, TAG_LOGIN, mReader, getActivity(),
									new LoginTask.ILoginTaskCallback() {
										@Override
										public void run(ReaderItem result) {
											// mReader is replaced even when nothing is found, so a
											// later click on the later button saves whatever the
											// lookup returned.
											mReader = result;
											if (!mReader.isNull()) {
												mConnectionResult = true;
												//open dialog window with user info to confirm it
												final FragmentManager fm = getActivity().getSupportFragmentManager();
												CheckConfirmFragment fragment = CheckConfirmFragment.newInstance(mReader, mRemember);
												// Uses add, not replace, so this fragment stays
												// underneath; CheckConfirmFragment's back button
												// pops this FRAGMENT_CONFIRM entry inclusively to
												// show it again.
												fm.beginTransaction().add(R.id.container, fragment).
														addToBackStack(FRAGMENT_CONFIRM).commit();
											}
											else
											{
												mConnectionResult = false;
												// No ticket was confirmed, so "later" saves none.
												mConfirm = false;
												Toast.makeText(getActivity(), getActivity().getString(R.string.wrong_barcode), Toast.LENGTH_LONG).show();
											}
										}


									});
							loginTask.execute();
						}
					}
					else  //no internet connection available
					{
						Toast toastError = Toast.makeText(getActivity().getApplicationContext(),R.string.disconnected, Toast.LENGTH_LONG);
						toastError.show();
					}


				}
				else	//user doesn't want to validate own barcode
				{
					// Here mConfirm is false, so saveUser stores the ticket flag as false and
					// writes no barcode before the registration screen opens.
					saveUser(mReader);
					ReaderRegistrationFragment fragment=
							ReaderRegistrationFragment.newInstance(mReader);
					getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).
							addToBackStack(FRAGMENT_CONFIRM).commit();
				}
			}
		});

		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mConfirm keeps its value from the last confirm click, or false if there was
				// none or its ticket was not found. It decides whether a barcode is saved.
				saveUser(mReader);
				setResults(mReader);
			}

		});


		return rootView;
	}

	/**
	 * Does the same as CheckConfirmFragment.setResults: puts the reader under "Reader" with
	 * RESULT_OK and finishes the activity.
	 */
	private void setResults(ReaderItem reader){
		Intent i = new Intent();
		i.putExtra(EXTRA_READER,reader);
		getActivity().setResult(Activity.RESULT_OK, i);
		getActivity().getSupportFragmentManager().beginTransaction().remove(this);
		getActivity().finish();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// currently retained across configuration changes
		FragmentManager manager = getFragmentManager();
		// Remember the frag_id of the fragment
		manager.putFragment(outState, "ConfirmFragment", this);
	}
	/**
	 * Функция для сохранения логина пользователя, его идентификаторов для работы с базами и имени
	 * @param reader Объект класса ReaderItem - Читатель
	 */
	public void saveUser(ReaderItem reader)
	{
		// Writes to the same "UserPreferences" file that CheckConfirmFragment's OK button fills.
		UserInfo mNewUser=new UserInfo();
		sharedPreferences = getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
		mNewUser.setRememberMe(sharedPreferences, mRemember);
		mNewUser.setLogin(sharedPreferences,reader.getReaderLogin());
		// A reader without a first name is stored by its single name through setKemrslName, not as
		// three name parts.
		if (reader.getReaderFirstName() != null)
			mNewUser.setFirstLastSurName(sharedPreferences, reader.getReaderFirstName(), reader.getReaderLastName(), reader.getReaderSurName());
		else
			mNewUser.setKemrslName(sharedPreferences, reader.getReaderName());
		mNewUser.setReaderKemrslId(sharedPreferences, reader.getReaderKemrslId());
		// The ticket flag always follows mConfirm, but the barcode is written only when it is
		// true, so this method leaves any stored barcode alone otherwise.
		mNewUser.setHaveTicket(sharedPreferences, mConfirm);
		if (mConfirm)
		{
			mNewUser.setReaderBarcode(sharedPreferences, reader.getReaderCode());
		}
	}
}
