/*
 * Shows the reader details that the barcode lookup found and lets the user accept them or go back
 * to the barcode screen. newInstance packs the ReaderItem and the remember flag into arguments,
 * and onCreateView reads them back to fill four text views. OK writes the full reader record into
 * the "UserPreferences" shared preferences with the ticket flag set, then hands the reader back to
 * the activity as RESULT_OK and finishes it. Back pops the back stack down to the entry named
 * FRAGMENT_CONFIRM.
 */
package com.example.libraryApp.Auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserInfo;

import java.text.SimpleDateFormat;

public class CheckConfirmFragment extends Fragment {
	/**
	 * ConfirmFragment puts the reader under the same "Reader" key, both in its arguments and in
	 * the result intent.
	 */
	public static final String EXTRA_READER =
			"Reader";
	private static final String EXTRA_REMEMBER="RememberMe";
	SharedPreferences sharedPreferences;
	private TextView mFirstNameTextView;
	private TextView mLastNameTextView;
	private TextView mSurnameTextView;
	private TextView mBarcodeTextView;
	private Button mOkButton;
	private Button mBackButton;
	private ReaderItem mReaderItem;
	private String mReaderCode;
	private boolean mRemember;

	/**
	 * Create this fragment only through this factory, because onCreateView reads both arguments
	 * without a null check and would throw if they were missing.
	 */
	public static CheckConfirmFragment newInstance(ReaderItem mReaderItem, boolean mRemember) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_READER, mReaderItem);
		args.putBoolean(EXTRA_REMEMBER, mRemember);
		CheckConfirmFragment fragment = new CheckConfirmFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps this instance and its fields across configuration changes, while the view is still
		// rebuilt in onCreateView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_check, container,
				false);

		mFirstNameTextView = (TextView) rootView
				.findViewById(R.id.userNameTextView);
		mLastNameTextView = (TextView) rootView
				.findViewById(R.id.userLNameTextView);
		mSurnameTextView = (TextView) rootView
				.findViewById(R.id.userSNameTextView);
		mBarcodeTextView = (TextView) rootView
				.findViewById(R.id.userBarcodeTextView);
		mBackButton = (Button) rootView.findViewById(R.id.backButton);
		mOkButton = (Button) rootView.findViewById(R.id.checkButton);

		// Arguments are read again each time the view is rebuilt, so the fields always match what
		// the factory stored.
		mReaderItem = (ReaderItem)getArguments().getSerializable(EXTRA_READER);
		mReaderCode=mReaderItem.getReaderCode();
		mRemember=getArguments().getBoolean(EXTRA_REMEMBER);
		mFirstNameTextView.setText(mReaderItem.getReaderFirstName());
		mLastNameTextView.setText(mReaderItem.getReaderLastName());
		mSurnameTextView.setText(mReaderItem.getReaderSurName());
		mBarcodeTextView.setText(mReaderCode);

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ConfirmFragment added this fragment under FRAGMENT_CONFIRM, so an inclusive pop
				// removes that entry and everything above it, leaving ConfirmFragment showing.
				getActivity().getSupportFragmentManager().popBackStack(ConfirmFragment.FRAGMENT_CONFIRM, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});

		//Put the data as preferences in SharedPreferences instance
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo mNewUser = new UserInfo();
				// Formats the expiry date as two-digit day, two-digit month and four-digit year,
				// separated by dots.
				SimpleDateFormat format1 = new SimpleDateFormat("dd.MM.yyyy");
				sharedPreferences = getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
				// These values are passed by position, so their order must match the parameter
				// order of UserInfo.setUserInfo.
				mNewUser.setUserInfo(sharedPreferences,
						mReaderItem.getReaderFirstName(),
						mReaderItem.getReaderLastName(),
						mReaderItem.getReaderSurName(),
						mReaderItem.getReaderTicketId(),
						mReaderItem.getReaderId(),
						mReaderItem.getReaderType(),
						format1.format(mReaderItem.getExpiryDate()),
						mReaderCode,
						mReaderItem.getReaderLogin(),
						mReaderItem.getReaderKemrslId(),
						true,
						mRemember);
				mNewUser.setHaveTicket(sharedPreferences, true);
				setResults(mReaderItem);
			}
		});
		return rootView;
	}


	/**
	 * Returns the reader to the activity under EXTRA_READER with RESULT_OK, then finishes the
	 * activity that hosts this fragment.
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
		// Stores a reference to this fragment in the saved state under "CheckConfirmFragment", so
		// it can be fetched from the FragmentManager on restore.
		FragmentManager manager = getActivity().getSupportFragmentManager();
		// Remember the frag_id of the fragment
		manager.putFragment(outState, "CheckConfirmFragment", this);
	}

}
