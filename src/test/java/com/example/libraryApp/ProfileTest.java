/*
 * Drives the profile screen through the app against the server kept by AppTest. Each test calls
 * signIn, starts MainActivity, taps drawer row 0 and builds ProfileActivity from the intent that
 * tap started. The tests then read the card, loans and visits tabs, change the reader code through
 * the edit dialog, and log out, checking the preferences and the server's tables afterwards. Lists
 * and toasts appear only after the screen's requests finish, so the checks poll with waitFor.
 */
package com.example.libraryApp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.example.libraryApp.Profile.ProfileActivity;
import com.example.libraryApp.UserInfo.UserVisit.UserVisit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * Building ProfileActivity from the very intent MainActivity started gives it the same extras
     * it would get in the app.
     */
    private ProfileActivity openProfile(ActivityController<MainActivity> main) {
        clickDrawerRow(main.get(), 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    @Test
    public void tabsShowTheCardTheLoansAndTheVisits() throws Exception {
        signIn();
        ProfileActivity profile = openProfile(startApp());
        ListView info = (ListView) profile.findViewById(R.id.infoListView);
        // A ListView creates its row views only on layout, so the list is laid out before its
        // texts and children are read.
        layout(info);
        List<String> texts = texts(profile.findViewById(R.id.realtabcontent));
        // Every card field of the signed-in reader must appear somewhere in the tab content, in
        // any order.
        assertTrue(texts.containsAll(List.of("Иван", "Иванов", "Иванович", "ivanov", "0001001", "Студент", "31.12.2030")));
        ImageView barcode = (ImageView) profile.findViewById(R.id.barcodeImageView);
        assertNotNull(((BitmapDrawable) barcode.getDrawable()).getBitmap());

        TabHost tabs = (TabHost) profile.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        // The tab's list is looked up only after switching, because it is polled until it exists
        // before its adapter is read.
        waitFor(() -> profile.findViewById(R.id.userBooksListView) != null);
        ListView books = (ListView) profile.findViewById(R.id.userBooksListView);
        waitFor(() -> books.getAdapter().getCount() == 2);
        layout(books);
        ImageView overdue = (ImageView) books.getChildAt(1).findViewById(R.id.ImageView);
        // The second loan row must show the red book icon, and getCreatedFromResId tells which
        // drawable resource it was built from.
        assertEquals(R.drawable.ic_book_red, shadowOf(overdue.getDrawable()).getCreatedFromResId());

        tabs.setCurrentTab(2);
        waitFor(() -> profile.findViewById(R.id.visitsListView) != null
                && ((ListView) profile.findViewById(R.id.visitsListView)).getAdapter().getCount() == 4);
        ListView visits = (ListView) profile.findViewById(R.id.visitsListView);
        // The ВХОД of this start comes first; the 30 days old visit is left out.
        assertEquals("ВХОД", ((UserVisit) visits.getAdapter().getItem(0)).getAction());
        assertEquals("ВЫХОД", ((UserVisit) visits.getAdapter().getItem(1)).getAction());
        layout(visits);
        // The third visit row's background colour must be the visit_inside colour.
        int passage = ((android.graphics.drawable.ColorDrawable) visits.getChildAt(2)
                .findViewById(R.id.visitRelativeLayout).getBackground()).getColor();
        assertEquals(profile.getResources().getColor(R.color.visit_inside), passage);
    }

    private void editBarcode(ProfileActivity profile, String ticket) throws InterruptedException {
        ListView info = (ListView) profile.findViewById(R.id.infoListView);
        layout(info);
        // Row 0 is the header; row 2 is the reader code with its edit button.
        info.getChildAt(2).findViewById(R.id.editBarcodeImageButton).performClick();
        // Idling the main looper runs the work the click posted, so the edit dialog exists before
        // it is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.barcodeEditText)).setText(ticket);
        // Resetting the toast count makes the wait below see only the toast from this submit.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void barcodeEditSavesAnotherReaderAndRefusesAWrongTicket() throws Exception {
        signIn();
        new com.example.libraryApp.UserInfo.UserInfo().setEmail(preferences(), "ivanov@mail.example");
        ProfileActivity profile = openProfile(startApp());
        // 9999 matches no reader, so the wrongBarcode toast shows and the stored Barcode keeps the
        // old code.
        editBarcode(profile, "9999");
        assertEquals(profile.getString(R.string.wrongBarcode), ShadowToast.getTextOfLatestToast());
        assertEquals("0001001", preferences().getString("Barcode", ""));

        // Entering 1002 saves the reader whose code is 0001002, with that reader's last name. The
        // server account's code column changes to match, and the email set before the edit
        // survives the switch.
        editBarcode(profile, "1002");
        assertEquals(profile.getString(R.string.changeBarcode), ShadowToast.getTextOfLatestToast());
        assertEquals("0001002", preferences().getString("Barcode", ""));
        assertEquals("Петрова", preferences().getString("LastName", ""));
        assertEquals("0001002", server.table("accounts").get(0)[8]);
        assertEquals("ivanov@mail.example", preferences().getString("Email", ""));
    }

    @Test
    public void logoutClearsTheReaderAndRecordsAnExit() throws Exception {
        signIn();
        ProfileActivity profile = openProfile(startApp());
        // Logout must finish the screen, empty every preference and record an ВЫХОД visit on the
        // server under the old reader code. The visit arrives later, hence the wait on the table's
        // last row.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertTrue(profile.isFinishing());
        assertTrue(preferences().getAll().isEmpty());
        List<String[]> visits = server.table("visits");
        waitFor(() -> visits.get(visits.size() - 1)[4].equals("ВЫХОД"));
        assertEquals("0001001", visits.get(visits.size() - 1)[0]);
    }
}
