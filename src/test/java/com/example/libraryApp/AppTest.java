/*
 * Base for the app's Robolectric tests. A fresh LibraryServer is started before each test and
 * stopped after it, and subclasses reach it through the server field. The static helpers open
 * MainActivity, press drawer rows, pump the main looper until asynchronous answers arrive, write a
 * signed-in reader into the same preferences file the app reads, and collect the visible text of
 * laid-out views.
 */
package com.example.libraryApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.libraryApp.UserInfo.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.LibraryServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for each test and helps drive the app from its start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set again before every test, so tables a test changes never carry over to the next one.
     */
    protected LibraryServer server;

    @Before
    public void startServer() throws Exception {
        server = LibraryServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper, so that background tasks' answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 400 rounds of 25 ms, about ten seconds, and idles the looper each round so
        // results posted by background tasks reach the UI.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle, then an assertion, so a condition that never held fails with "timed out"
        // rather than letting the test go on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static ActivityController<MainActivity> startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    protected static void clickDrawerRow(MainActivity activity, int row) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // The null view with the row index as both position and id is enough for the drawer's
        // item-click listener.
        drawer.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SharedPreferences preferences() {
        // The preferences file name must match the one the app uses, or signIn and the checks on
        // stored keys would see a different file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
    }

    /** Stores the demo reader ivanov as a sign-in does. */
    protected static void signIn() {
        // Writes through the app's own UserInfo.setUserInfo, so the stored keys match what the app
        // reads at start. The reader id "17" is the one later tests use in server rows and
        // notification requests.
        new UserInfo().setUserInfo(preferences(), "Иван", "Иванов", "Иванович", "RU\\KEMEROVO\\USER\\1001",
                "1001", "Студент", "31.12.2030", "0001001", "ivanov", "17", true, true);
    }

    /** The texts of the visible text views under a view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with all its children, so hidden rows and
        // hidden labels never appear in the result.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Lays a list out so its rows exist as child views. */
    protected static void layout(View view) {
        // A list creates its row views only after measure and layout. A fixed 480 by 800 size
        // gives every test the same number of visible rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
