/*
 * Shows the signed-in reader's profile: the three name parts, a list of login, library-card code,
 * reader type and expiry date, and a CODE_128 image of the card code, all read through UserInfo
 * from the "UserPreferences" preferences. Tapping the code row opens BarcodeDialogFragment with
 * this fragment as its target. When a result comes back as RESULT_OK with a barcode,
 * onActivityResult replaces the held reader and code and loadChanges rebuilds the names and rows
 * from preferences. encodeAsBitmap turns a string into a black-and-white Bitmap with ZXing's
 * MultiFormatWriter.
 */
package com.example.libraryApp.Profile.ProfileTabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.libraryApp.Profile.BarcodeDialogFragment;
import com.example.libraryApp.R;
import com.example.libraryApp.UserInfo.ListViewArrayAdapter;
import com.example.libraryApp.UserInfo.ObjectTwoLineListItem;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

public class UserInfoFragment extends Fragment {

    /**
     * Tag under which the barcode dialog is shown in the activity's support fragment manager.
     */
    private static final String DIALOG_EDIT = "editBarcode";
    /**
     * Request code given to setTargetFragment; onActivityResult only acts on results carrying it.
     */
    private static final int REQUEST_BARCODE_DIALOG = 0;
    UserInfo userInfo = new UserInfo();
    ListViewArrayAdapter listViewArrayAdapter;
    ArrayList<ObjectTwoLineListItem> objectTwoLineListItem;
    String mBarcode;
    ReaderItem mReader;
    SharedPreferences sharedPreferences;
    ListView infoListView;
    TextView firstNameTextView;
    TextView lastNameTextView;
    TextView surNameTextView;

    ImageView barcodeImageView;

    View.OnClickListener mEditBarcodeListener;

    /**
     * Fully opaque ARGB values used for clear and set modules when the bit matrix is turned into
     * pixels.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    public static UserInfoFragment newInstance() {
        UserInfoFragment fragment = new UserInfoFragment();
        return fragment;
    }

    /**
     * Returns "UTF-8" at the first character above 0xFF, otherwise null so that no character-set
     * hint is passed and the writer keeps its default; "12345" gives null, while a string holding
     * U+0416 gives "UTF-8".
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_info_fragment, container, false);
        View header = inflater.inflate(R.layout.user_info_header, null);
        infoListView = (ListView) rootView.findViewById(R.id.infoListView);
        // The header is added before setAdapter because older ListView versions reject headers
        // added after an adapter is set; it also becomes position 0 of the list.
        infoListView.addHeaderView(header);

        // Every UserInfo read below takes these preferences, so the fragment shows whatever was
        // last stored there.
        sharedPreferences = getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        mReader = userInfo.getUser(sharedPreferences);

        firstNameTextView = (TextView) rootView.findViewById(R.id.firstNameTextView);
        firstNameTextView.setText(userInfo.getReaderFirstName(sharedPreferences));
        lastNameTextView = (TextView) rootView.findViewById(R.id.lastNameTextView);
        lastNameTextView.setText(userInfo.getReaderLastName(sharedPreferences));
        surNameTextView = (TextView) rootView.findViewById(R.id.surNameTextView);
        surNameTextView.setText(userInfo.getReaderSurName(sharedPreferences));

        barcodeImageView = (ImageView) rootView.findViewById(R.id.barcodeImageView);

        objectTwoLineListItem = new ArrayList<ObjectTwoLineListItem>();
        objectTwoLineListItem.add(new ObjectTwoLineListItem(R.drawable.ic_login_grey, userInfo.getLogin(sharedPreferences), getString(R.string.readerLogin), false));
        // With a ticket, the stored code is drawn at a requested 800x300; an encoding failure is
        // only logged and leaves the image empty. Without a ticket, mBarcode holds the localized
        // placeholder text, which the click listener later compares against.
        if (userInfo.isHaveTicket(sharedPreferences)) {
            mBarcode = userInfo.getBarcode(sharedPreferences);
            try {
                Bitmap barcodePic = encodeAsBitmap(mBarcode, BarcodeFormat.CODE_128, 800, 300);
                barcodeImageView.setImageBitmap(barcodePic);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else mBarcode = getActivity().getString(R.string.noneBarcode);

        // The code row is the only one built with true and is always present; the type and expiry
        // rows follow only with a ticket, so the list starts with two or four rows.
        objectTwoLineListItem.add(new ObjectTwoLineListItem(R.drawable.ic_barcode, mBarcode, getString(R.string.readerCode), true));
        if (userInfo.isHaveTicket(sharedPreferences)) {
            objectTwoLineListItem.add(new ObjectTwoLineListItem(R.drawable.ic_user_card_blue, userInfo.getReaderType(sharedPreferences), getString(R.string.readerType), false));
            objectTwoLineListItem.add(new ObjectTwoLineListItem(R.drawable.ic_calendar_red, userInfo.getExpiryDate(sharedPreferences), getString(R.string.expiryDate), false));
        }

        mEditBarcodeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                BarcodeDialogFragment dialog;
                // Matching the placeholder text means no card is stored yet, so the dialog is
                // opened with null instead of the reader's ticket id.
                if (mBarcode.equals(getString(R.string.noneBarcode))) {
                    dialog = BarcodeDialogFragment.newInstance(null);
                } else {
                    dialog = BarcodeDialogFragment.newInstance(mReader.getReaderTicketId());
                }
                // Registering this fragment as target with request code 0 lets a result that the
                // dialog delivers to its target arrive in onActivityResult.
                dialog.setTargetFragment(UserInfoFragment.this, REQUEST_BARCODE_DIALOG);
                dialog.show(fm, DIALOG_EDIT);
            }
        };
        // The listener is handed to the adapter together with the rows, so the code row can open
        // the dialog.
        listViewArrayAdapter = new ListViewArrayAdapter(getActivity(), objectTwoLineListItem, mEditBarcodeListener);

        infoListView.setAdapter(listViewArrayAdapter);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BARCODE_DIALOG:
                    String barcode = (String) data.getSerializableExtra("com.kemrsl.libraryApp.barcode");

                    // A null barcode extra only shows the wrongBarcode toast, and the held reader,
                    // code and rows stay as they were.
                    if (barcode != null) {
                        ReaderItem newReader = (ReaderItem) data.getSerializableExtra("com.kemrsl.libraryApp.reader");
                        // The next edit starts from the new reader and code.
                        mReader = newReader;
                        mBarcode = barcode;
                        loadChanges(barcode);
                        Toast.makeText(getActivity(), getString(R.string.changeBarcode), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(getActivity(), getString(R.string.wrongBarcode), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Rereads names, login, type and expiry from preferences and pairs them with the given code.
     * Type and expiry are always added here, so after a successful change the list has four rows
     * even if it was created with two. The name views are looked up through the activity rather
     * than the fields.
     */
    public void loadChanges(String barcode) {

        ((TextView) getActivity().findViewById(R.id.firstNameTextView)).setText(userInfo.getReaderFirstName(sharedPreferences));
        ((TextView) getActivity().findViewById(R.id.lastNameTextView)).setText(userInfo.getReaderLastName(sharedPreferences));
        ((TextView) getActivity().findViewById(R.id.surNameTextView)).setText(userInfo.getReaderSurName(sharedPreferences));

        // Both the field list and the adapter are emptied before the four rows are added back, and
        // notifyDataSetChanged redraws the list.
        objectTwoLineListItem.clear();
        listViewArrayAdapter.clear();

        objectTwoLineListItem.add(new ObjectTwoLineListItem(R.drawable.ic_login_grey, userInfo.getLogin(sharedPreferences), getString(R.string.readerLogin), false));
        objectTwoLineListItem.add(new ObjectTwoLineListItem(R.drawable.ic_barcode, barcode, getString(R.string.readerCode), true));
        objectTwoLineListItem.add(new ObjectTwoLineListItem(R.drawable.ic_user_card_blue, userInfo.getReaderType(sharedPreferences), getString(R.string.readerType), false));
        objectTwoLineListItem.add(new ObjectTwoLineListItem(R.drawable.ic_calendar_red, userInfo.getExpiryDate(sharedPreferences), getString(R.string.expiryDate), false));
        listViewArrayAdapter.notifyDataSetChanged();
    }

    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        String contentsToEncode = contents;
        // A null input returns a null Bitmap before any ZXing call.
        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contentsToEncode);
        // The hints map is built only when a character set is needed; otherwise null goes to
        // encode.
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        // The size is taken from the matrix, not from the requested width and height, so the pixel
        // array always matches what ZXing produced.
        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are row-major, so the index is y * width + x; in an 800-wide matrix, module (3,
        // 2) lands at 2 * 800 + 3 = 1603.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A stride equal to width copies the array row by row with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
