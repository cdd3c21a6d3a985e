/*
 * Shows a date dialog that opens at the date given to newInstance. When a day is set, that day at
 * midnight goes back to the target fragment's onActivityResult with RESULT_OK, under EXTRA_DATE.
 * The date travels in the arguments Bundle, so it must be non-null, and the caller must set a
 * target fragment before showing the dialog.
 */
package com.example.libraryApp.Auth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and hands it to the target fragment with RESULT_OK under EXTRA_DATE.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public static final String EXTRA_DATE = "com.example.libraryApp.Auth.date";

    public static DatePickerFragment newInstance(Date date) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATE, date);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) getArguments().getSerializable(EXTRA_DATE));
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so set() yields 00:00:00.000 of the picked day in
        // the default time zone; the month stays zero-based, as the dialog gives it.
        calendar.clear();
        calendar.set(year, month, day);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATE, calendar.getTime());
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
}
