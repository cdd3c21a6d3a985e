/*
 * Checks the main page's notification and event lists. A signed-in reader's notifications come
 * from the server and one can be closed there. Events are shown with an all-day span and kept, so
 * a later start without a network still shows them. goOffline both stops the server and clears the
 * active network.
 */
package com.example.libraryApp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.example.libraryApp.Notifications.NotificationsFeed;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainPageTest extends AppTest {

    @Test
    public void signedInReaderSeesEventsAndClosesANotification() throws Exception {
        signIn();
        MainActivity activity = startApp().get();
        ListView notes = (ListView) activity.findViewById(R.id.previewListView);
        ListView events = (ListView) activity.findViewById(R.id.eventListView);
        // With reader 17 signed in, the server returns two notifications and three events.
        waitFor(() -> notes.getAdapter().getCount() == 2 && events.getAdapter().getCount() == 3);
        layout(notes);
        assertTrue(texts(notes).contains("Ваш заказ готов к выдаче"));

        notes.getChildAt(0).findViewById(R.id.closeImageButton).performClick();
        // The closed notification leaves the adapter at once, before the server confirms.
        assertEquals(1, notes.getAdapter().getCount());
        NotificationsFeed feed = new NotificationsFeed();
        // Asks the server directly through NotificationsFeed until reader 17 has one notification
        // left.
        waitFor(() -> feed.parseNotificationsJSON(feed.getJSON(feed.setNotificationRequest("17"))).size() == 1);
    }

    @Test
    public void allDayEventShowsItsSpanAndOfflineStartShowsCachedEvents() throws Exception {
        ActivityController<MainActivity> online = startApp();
        ListView events = (ListView) online.get().findViewById(R.id.eventListView);
        waitFor(() -> events.getAdapter().getCount() == 3);
        layout(events);
        // An all-day event is shown as a span in the "с … по …" form.
        assertTrue(texts(events).stream().anyMatch(t -> t.startsWith("с ") && t.contains(" по ")));
        online.pause().stop();

        goOffline();
        MainActivity offline = startApp().get();
        // Starting without a network shows the disconnected toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        ListView cached = (ListView) offline.findViewById(R.id.eventListView);
        // The three events stored by the earlier start within this test are shown without the
        // server.
        assertEquals(3, cached.getAdapter().getCount());
    }

    @Test
    public void offlineFirstStartShowsAnEmptyEventList() throws Exception {
        goOffline();
        ListView events = (ListView) startApp().get().findViewById(R.id.eventListView);
        layout(events);
        // With nothing cached, the list holds one row rather than being empty.
        assertEquals(1, events.getAdapter().getCount());
    }

    private void goOffline() throws Exception {
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app's connectivity check sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
