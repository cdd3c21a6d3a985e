/*
 * Shows a dialog where the user edits the ticket barcode, then reports the outcome to the target
 * fragment through onActivityResult. The current reader is read from the "UserPreferences"
 * settings. The ticket passed in is shown with everything up to its last backslash removed. On OK
 * with a changed value, an EditBarcodeTask runs with a full path built from the new number, and
 * its onPostExecute delivers RESULT_OK with the reader it returns. An unchanged value or the
 * Cancel button delivers RESULT_CANCELED with the current reader.
 */
package com.example.libraryApp.Profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserInfo;

public class BarcodeDialogFragment extends DialogFragment{

    public static final String EXTRA_BARCODE = "com.kemrsl.libraryApp.barcode";
    public static final String EXTRA_READER = "com.kemrsl.libraryApp.reader";
    public static final String EXTRA_TICKET = "com.kemrsl.libraryApp.ticket";
    String mTicketNumber;
    EditText mBarcodeEditText;
    ReaderItem mReader;
    EditBarcodeTask mBarcodeTask;

    /**
     * Passes the ticket through the fragment arguments, which onCreateDialog reads back under
     * EXTRA_TICKET.
     */
    public static BarcodeDialogFragment newInstance(String ticketNumber){
        Bundle args = new Bundle();
        args.putString(EXTRA_TICKET, ticketNumber);
        BarcodeDialogFragment fragment = new BarcodeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance){

        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_barcode_edit, null);

        final SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);

        mReader = new UserInfo().getUser(sharedPreferences);
        mBarcodeEditText = (EditText) v.findViewById(R.id.barcodeEditText);
        // Keeps only the part after the last backslash, so RU\KEMEROVO\USER\123 becomes 123; with
        // no backslash lastIndexOf gives -1 and the whole string stays.
        mTicketNumber = getArguments().getString(EXTRA_TICKET);
        if(!(mTicketNumber==null))
            mTicketNumber = mTicketNumber.substring(mTicketNumber.lastIndexOf("\\")+1);

        mBarcodeEditText.setText(mTicketNumber);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.editBarcode)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A null ticket, or a trimmed entry that differs from it, counts as a
                        // change; because of the trim, " 123 " against "123" is no change.
                        if(mTicketNumber==null||!mTicketNumber.equals(mBarcodeEditText.getText().toString().trim())) {

                            // The trimmed entry becomes the new ticket, and the task gets it back
                            // under the same path prefix that was stripped when the dialog opened.
                            mTicketNumber = mBarcodeEditText.getText().toString().trim();
                            // The result is handed on when the task is done, so the main thread does not wait for it.
                            mBarcodeTask = new EditBarcodeTask(getActivity(),
                                    "RU\\KEMEROVO\\USER\\" + mTicketNumber, new UserInfo().getUser(sharedPreferences)) {
                                @Override
                                protected void onPostExecute(ReaderItem reader) {
                                    // The task's reader replaces the cached one, and its ticket id
                                    // becomes the dialog's ticket, so the result carries what the
                                    // task saved.
                                    mReader = reader;
                                    mTicketNumber = mReader.getReaderTicketId();
                                    setResult(Activity.RESULT_OK, mTicketNumber, mReader);
                                }
                            };
                            mBarcodeTask.execute();

                        }else setResult(Activity.RESULT_CANCELED, mTicketNumber, mReader);

                    }
                })
                .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_CANCELED, mTicketNumber, mReader);

                    }
                })
                .setView(v)
                .create();
    }

    /**
     * Does nothing without a target fragment; otherwise it packs the reader and its reader code
     * into an Intent and calls the target's onActivityResult directly with the target request
     * code.
     */
    public void setResult(int resultCode, String barcode, ReaderItem reader){
        if(getTargetFragment()==null)
            return;
        Intent i = new Intent();
        i.putExtra(EXTRA_BARCODE, reader.getReaderCode());
        i.putExtra(EXTRA_READER, reader);
        getTargetFragment()
                .onActivityResult(getTargetRequestCode(), resultCode, i);
    }
}
