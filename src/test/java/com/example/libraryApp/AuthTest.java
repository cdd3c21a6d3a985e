/*
 * Drives the sign-in screen from the main screen's drawer against the server's accounts, readers
 * and visits tables. openSignIn keeps the main controller and the intent that started AuthActivity
 * for result, and returnToMain later delivers the finished screen's result through that intent.
 * Tests cover a password check, confirming or skipping a reader ticket, registering a new reader,
 * and the visits recorded around a stored sign-in.
 */
package com.example.libraryApp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.libraryApp.Auth.AuthActivity;
import com.example.libraryApp.Auth.CheckConfirmFragment;
import com.example.libraryApp.Auth.ConfirmFragment;
import com.example.libraryApp.Auth.DatePickerFragment;
import com.example.libraryApp.Auth.ReaderRegistrationFragment;
import com.example.libraryApp.NavigationDrawerClasses.ObjectDrawerItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthTest extends AppTest {
    /**
     * Assigned by openSignIn and needed by returnToMain, so openSignIn must run first in each test
     * that returns to the main screen.
     */
    private ActivityController<MainActivity> main;
    /**
     * The same intent must be passed back to receiveResult, or the main screen would not match the
     * result to its request.
     */
    private Intent authIntent;

    /** From the app's start, opens the sign-in screen from the drawer's first row. */
    private AuthActivity openSignIn() {
        main = startApp();
        clickDrawerRow(main.get(), 0);
        // The sign-in screen is started for a result, so only getNextStartedActivityForResult
        // finds its intent.
        authIntent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(AuthActivity.class.getName(), authIntent.getComponent().getClassName());
        return Robolectric.buildActivity(AuthActivity.class, authIntent).setup().get();
    }

    private static void signInAs(AuthActivity auth, String login, String password) {
        ((EditText) auth.findViewById(R.id.loginEditText)).setText(login);
        ((EditText) auth.findViewById(R.id.barcodeEditText)).setText(password);
        ((CheckBox) auth.findViewById(R.id.rememberCheckBox)).setChecked(true);
        // After the fields are filled, this click submits the sign-in; the tests below wait on its
        // toast or on the screen finishing.
        auth.findViewById(R.id.backButton).performClick();
    }

    /** Hands the finished sign-in screen's result back to the main screen, as returning to it does. */
    private void returnToMain(Activity auth) throws InterruptedException {
        // The sign-in request runs in the background, so the screen finishes only after the server
        // answers.
        waitFor(auth::isFinishing);
        // The pause, result, resume order is the lifecycle a real return follows, and the main
        // screen processes the result in that order.
        main.pause();
        shadowOf(main.get()).receiveResult(authIntent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        main.resume();
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws InterruptedException {
        // Fragments are added after a server answer, so this waits for one of the requested type
        // before searching the manager's list.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type);
    }

    private String[] lastVisit() {
        List<String[]> visits = server.table("visits");
        // The newest row is last. Column 4 holds the action text compared in the tests.
        return visits.get(visits.size() - 1);
    }

    @Test
    public void boundAccountSignsInAndWrongPasswordIsRefused() throws Exception {
        AuthActivity auth = openSignIn();
        signInAs(auth, "ivanov", "wrong");
        waitFor(() -> auth.getString(R.string.wrong_login_or_pass).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());

        signInAs(auth, "ivanov", "secret");
        returnToMain(auth);
        assertEquals("Здравствуйте, Иван!", ShadowToast.getTextOfLatestToast());
        // Row 0 of the drawer adapter is the header item that shows the signed-in reader's name
        // and status.
        ObjectDrawerItem header = (ObjectDrawerItem) ((ListView) main.get().findViewById(R.id.left_drawer)).getAdapter().getItem(0);
        assertEquals("Иван Иванов", header.getPersonName());
        assertEquals("Студент", header.getSubtitlePerson());
        assertEquals("0001001", preferences().getString("Barcode", ""));
        // A successful sign-in adds a visit row with action ВХОД on the server.
        assertEquals("ВХОД", lastVisit()[4]);
        // The main screen's preview list then loads two notifications for this reader.
        waitFor(() -> ((ListView) main.get().findViewById(R.id.previewListView)).getAdapter().getCount() == 2);
    }

    @Test
    public void unboundAccountConfirmsATicket() throws Exception {
        // petrova's account has no ticket bound, so the server's answer leads to ConfirmFragment
        // instead of finishing.
        AuthActivity auth = openSignIn();
        signInAs(auth, "petrova", "qwerty");
        ConfirmFragment confirm = shown(auth, ConfirmFragment.class);
        assertEquals(auth.getString(R.string.text_about_ticket_number), ((TextView) confirm.getView().findViewById(R.id.askTextView)).getText().toString());
        assertEquals(auth.getString(R.string.ok), ((TextView) confirm.getView().findViewById(R.id.confirmButton)).getText().toString());
        assertEquals(auth.getString(R.string.later), ((TextView) confirm.getView().findViewById(R.id.backButton)).getText().toString());
        // With the ticket field empty, the no_barcode toast appears at once, before any request,
        // so no waiting is needed.
        confirm.getView().findViewById(R.id.confirmButton).performClick();
        assertEquals(auth.getString(R.string.no_barcode), ShadowToast.getTextOfLatestToast());

        ((EditText) confirm.getView().findViewById(R.id.barcodeEditText)).setText("9999");
        confirm.getView().findViewById(R.id.confirmButton).performClick();
        // The ticket 9999 is sent to the server and refused, so the toast arrives only after the
        // answer.
        waitFor(() -> auth.getString(R.string.wrong_barcode).equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the toasts lets the later check prove that the accepted ticket shows none.
        ShadowToast.reset();
        ((EditText) confirm.getView().findViewById(R.id.barcodeEditText)).setText("1002");
        confirm.getView().findViewById(R.id.confirmButton).performClick();
        // The entered 1002 is accepted and shown padded as 0001002, the value the next assertions
        // read.
        CheckConfirmFragment check = shown(auth, CheckConfirmFragment.class);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("Анна", ((TextView) check.getView().findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals("0001002", ((TextView) check.getView().findViewById(R.id.userBarcodeTextView)).getText().toString());
        check.getView().findViewById(R.id.checkButton).performClick();
        returnToMain(auth);
        assertEquals("Здравствуйте, Анна!", ShadowToast.getTextOfLatestToast());
        assertEquals("petrova", preferences().getString("Login", ""));
        // The stored KemrslId must equal column 0 of the server's second account row, which is
        // petrova's.
        assertEquals(server.table("accounts").get(1)[0], preferences().getString("KemrslId", ""));
        // Confirming writes the ticket into column 8 of the account row on the server.
        assertEquals("0001002", server.table("accounts").get(1)[8]);
    }

    @Test
    public void laterSignsInWithoutTicket() throws Exception {
        AuthActivity auth = openSignIn();
        // sidorov also has no ticket, so the same confirm screen appears.
        signInAs(auth, "sidorov", "pass");
        ConfirmFragment confirm = shown(auth, ConfirmFragment.class);
        ((EditText) confirm.getView().findViewById(R.id.barcodeEditText)).setText("9999");
        confirm.getView().findViewById(R.id.confirmButton).performClick();
        waitFor(() -> auth.getString(R.string.wrong_barcode).equals(ShadowToast.getTextOfLatestToast()));
        // After a refused ticket, the backButton ("later") still completes sign-in without binding
        // one.
        confirm.getView().findViewById(R.id.backButton).performClick();
        returnToMain(auth);
        // With no reader's first name known, the greeting uses the login.
        assertEquals("Здравствуйте, sidorov!", ShadowToast.getTextOfLatestToast());
        assertEquals("19", preferences().getString("KemrslId", ""));
        assertFalse(preferences().contains("Barcode"));
        // isHaveTicket is stored as false. The default of true in this call makes the assertion
        // fail if the key is missing.
        assertFalse(preferences().getBoolean("isHaveTicket", true));
    }

    @Test
    public void newReaderRegisters() throws Exception {
        AuthActivity auth = openSignIn();
        signInAs(auth, "petrova", "qwerty");
        ConfirmFragment confirm = shown(auth, ConfirmFragment.class);
        ((CheckBox) confirm.getView().findViewById(R.id.confirmСheckBox)).setChecked(false);
        confirm.getView().findViewById(R.id.confirmButton).performClick();
        ReaderRegistrationFragment form = shown(auth, ReaderRegistrationFragment.class);
        ((EditText) form.getView().findViewById(R.id.lastNameEditText)).setText("Орлова");
        ((EditText) form.getView().findViewById(R.id.surnameEditText)).setText("Игоревна");
        // The first name and birth date are still empty, so the form refuses with
        // no_required_data.
        form.getView().findViewById(R.id.registerButton).performClick();
        assertEquals(auth.getString(R.string.no_required_data), ShadowToast.getTextOfLatestToast());

        form.getView().findViewById(R.id.birthDateImageView).performClick();
        DatePickerFragment picker = shown(auth, DatePickerFragment.class);
        // Calling onDateSet directly stands in for choosing a date; May is month 4 in Calendar.
        // The field is then written as yyyyMMdd, giving 19900504.
        picker.onDateSet(null, 1990, Calendar.MAY, 4);
        assertEquals("19900504", ((EditText) form.getView().findViewById(R.id.birthDateEditText)).getText().toString());

        ((EditText) form.getView().findViewById(R.id.firstNameEditText)).setText("Мария");
        ((Spinner) form.getView().findViewById(R.id.educationSpinner)).setSelection(3);
        form.getView().findViewById(R.id.registerButton).performClick();
        returnToMain(auth);
        // showedToast searches all toasts, because the greeting is shown later and becomes the
        // latest one.
        assertTrue(ShadowToast.showedToast(auth.getString(R.string.real_reader_ticket)));
        assertEquals("Здравствуйте, Мария!", ShadowToast.getTextOfLatestToast());
        // The new reader is the fourth row of the readers table. Columns 3 to 5 hold the name
        // parts and column 1 the ticket, which is also bound to petrova's account.
        String[] reader = server.table("readers").get(3);
        assertEquals("Орлова Мария Игоревна", reader[3] + " " + reader[4] + " " + reader[5]);
        assertEquals("Высшее", reader[8]);
        assertEquals(reader[1], preferences().getString("Barcode", ""));
        assertEquals(reader[1], server.table("accounts").get(1)[8]);
    }

    @Test
    public void storedReaderVisitsAreRecordedAndForgottenWithoutRememberMe() throws Exception {
        signIn();
        // With remember-me off, the app must forget the reader when it is destroyed.
        new com.example.libraryApp.UserInfo.UserInfo().setRememberMe(preferences(), false);
        ActivityController<MainActivity> app = startApp();
        // Starting the app with a stored reader records a ВХОД visit whose column 1 is "0".
        waitFor(() -> lastVisit()[4].equals("ВХОД") && lastVisit()[1].equals("0"));
        // Destroying the main screen records ВЫХОД and then clears every preference.
        app.pause().stop().destroy();
        waitFor(() -> lastVisit()[4].equals("ВЫХОД"));
        assertTrue(preferences().getAll().isEmpty());
    }

    @Test
    public void registrationButtonOpensTheSitePage() {
        AuthActivity auth = openSignIn();
        auth.findViewById(R.id.registrationButton).performClick();
        // The registration button starts a plain ACTION_VIEW intent, not one for a result.
        Intent view = shadowOf(auth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.library.example/reg.html", view.getDataString());
    }
}
