/*
 * Pages through the news and new-books feeds and checks that rows expand, collapse and open
 * images. The server's tables are first filled to 25 items, so the feed loads pages of 10, 10 and
 * 5 as the list is scrolled to its end. Helpers unwrap the list's header and footer adapter, find
 * a row's child view by its adapter position, and send real touch events. The last test makes one
 * page request fail and checks that paging then resumes.
 */
package com.example.libraryApp;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.libraryApp.News.BookNewsFeedFragment;
import com.example.libraryApp.News.BookNewsFullImageFragment;
import com.example.libraryApp.News.BookNewsItem;
import com.example.libraryApp.News.NewsItem;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {

    private static int items(ListView list) {
        // The list wraps its adapter to add the loading row. Only the wrapped count gives the
        // number of loaded items.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Scrolls to the list's end until no more items come: 10, 10, then the rest, each once. */
    private static void pageThrough(ListView list) throws InterruptedException {
        waitFor(() -> items(list) == 10);
        // Selecting the last item starts the next page: 10 gives 20, then 25. A further scroll
        // must leave 25, proving no item is loaded twice and no request goes past the end.
        for (int expected : new int[]{20, 25, 25}) {
            list.setSelection(items(list) - 1);
            layout(list);
            waitFor(() -> items(list) == expected);
        }
    }

    private static TextView body(ListView list, int position, int id) {
        layout(list);
        // Child views exist only for visible rows, so a position is turned into a child index by
        // subtracting the first visible position.
        return (TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /**
     * Clicking a row's image adds the full-image fragment. A click on that fragment's view removes
     * it again, and both changes are awaited.
     */
    private static void openImage(MainActivity main, ListView list, int position, int imageId) throws InterruptedException {
        layout(list);
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(imageId).performClick();
        waitFor(() -> fullImage(main) != null);
        fullImage(main).getView().performClick();
        waitFor(() -> fullImage(main) == null);
    }

    private static Fragment fullImage(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookNewsFullImageFragment) return f;
        }
        return null;
    }

    @Test
    public void newsPagesExpandsAndOpensImages() throws Exception {
        // Adds 22 rows with ids -4 to -25, giving 25 news items.
        for (int i = 4; i <= 25; i++) server.table("news").add(new String[]{"-" + i, "Новость " + i, "Текст " + i, ""});
        signIn();
        MainActivity main = startApp().get();
        clickDrawerRow(main, 4);
        ListView list = (ListView) main.findViewById(R.id.newsListView);
        pageThrough(list);
        Set<String> titles = new HashSet<>();
        // 25 distinct titles show that no page was loaded twice.
        for (int i = 0; i < 25; i++) titles.add(((NewsItem) list.getItemAtPosition(i)).getTitle());
        assertEquals(25, titles.size());

        list.setSelection(0);
        String full = ((NewsItem) list.getItemAtPosition(1)).getBody();
        // Collapsed, a row shows only part of the body.
        assertTrue(body(list, 1, R.id.newsBodyTextView).getText().length() < full.length());
        tap(list, 1);
        assertEquals(full, body(list, 1, R.id.newsBodyTextView).getText().toString());
        // Expanding a news item sends a "news" statistic whose third field ends with the full
        // body.
        waitFor(() -> server.statistics.stream().anyMatch(s -> s[1].equals("news") && s[2].endsWith(full)));
        tap(list, 1);
        assertTrue(body(list, 1, R.id.newsBodyTextView).getText().length() < full.length());
        // The "read more" text expands the row the same way a tap does.
        body(list, 1, R.id.newsReadMoreTextView).performClick();
        assertEquals(full, body(list, 1, R.id.newsBodyTextView).getText().toString());

        openImage(main, list, 0, R.id.newsImageView);
    }

    @Test
    public void newBooksPageExpandAndOpenImages() throws Exception {
        for (int i = 3; i <= 25; i++) {
            // Every new book has an image except the one with id -3.
            server.table("booknews").add(new String[]{"-" + i, "Книга " + i, "", "Аннотация " + i, i == 3 ? "" : "book.png"});
        }
        MainActivity main = startApp().get();
        clickDrawerRow(main, 3);
        ListView list = (ListView) main.findViewById(R.id.newsListView);
        pageThrough(list);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 25; i++) titles.add(((BookNewsItem) list.getItemAtPosition(i)).getTitle());
        assertEquals(25, titles.size());

        list.setSelection(0);
        String full = ((BookNewsItem) list.getItemAtPosition(0)).getText();
        assertTrue(body(list, 0, R.id.newsBodyTextView).getText().length() < full.length());
        tap(list, 0);
        assertEquals(full, body(list, 0, R.id.newsBodyTextView).getText().toString());
        tap(list, 0);
        assertTrue(body(list, 0, R.id.newsBodyTextView).getText().length() < full.length());

        openImage(main, list, 0, R.id.messageImageView);
        layout(list);
        // The row at position 2 hides its image view entirely.
        assertEquals(View.GONE, list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.messageImageView).getVisibility());
    }

    private static AsyncTask<?, ?, ?> pageTask(Fragment feed) {
        try {
            // The page task is read from the private mBookNewsTask field of BookNewsFeedFragment,
            // the only way to see whether a request has ended.
            Field task = BookNewsFeedFragment.class.getDeclaredField("mBookNewsTask");
            task.setAccessible(true);
            return (AsyncTask<?, ?, ?>) task.get(feed);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches a row as a finger does; the list then runs its item click, if the row takes one. */
    private static void touch(ListView list, View row) {
        long now = SystemClock.uptimeMillis();
        // The touch lands in the middle of the row, in list coordinates.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling for a second lets the list's delayed press and click callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void failedNewBooksPageAndLoadingRowTapLeavePagingGoing() throws Exception {
        for (int i = 3; i <= 25; i++) server.table("booknews").add(new String[]{"-" + i, "Книга " + i, "", "Аннотация " + i, ""});
        ActivityController<MainActivity> main = startApp();
        clickDrawerRow(main.get(), 3);
        ListView first = (ListView) main.get().findViewById(R.id.newsListView);
        // Only the first page of 10 of the 25 book rows is loaded at this point.
        waitFor(() -> items(first) == 10);
        String full = ((BookNewsItem) first.getItemAtPosition(0)).getText();
        layout(first);
        // A touch, not performItemClick, expands the first row and shows its full text.
        touch(first, first.getChildAt(0));
        assertEquals(full, ((TextView) first.getChildAt(0).findViewById(R.id.newsBodyTextView)).getText().toString());

        // Coming back to the app rebuilds the feed from its 10 of 25 items, with the loading row.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.get().findViewById(R.id.newsListView);
        String api = System.getProperty("library.api");
        // With the API pointed at a port expected not to answer, the next page request fails.
        System.setProperty("library.api", "http://127.0.0.1:1/v1/");
        // Selecting item 9, the last loaded one, starts the page request.
        list.setSelection(9);
        layout(list);
        // While a page runs, a scroll starts no other: the failed one must have answered.
        Fragment feed = main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitFor(() -> pageTask(feed) != null && pageTask(feed).getStatus() == AsyncTask.Status.FINISHED);
        // Restoring the address only after the task ends makes the failed request use the
        // unreachable one.
        System.setProperty("library.api", api);
        layout(list);
        // Position 10 is the loading row below the 10 items. Touching it must not stop paging.
        touch(list, list.getChildAt(10 - list.getFirstVisiblePosition()));
        list.setSelection(9);
        layout(list);
        // Scrolling again to item 9 now loads the second page, giving 20 items.
        waitFor(() -> items(list) == 20);
    }
}
