/*
 * Exercises book search opened from drawer row 2. Each test fills the form, presses search and
 * reads the ResultFragment's expandable list once its view exists, with the server's catalogue
 * table as the data. The tests cover author and title queries and the statistic they send, the
 * all-fields search, loading more results by scrolling, empty and unmatched forms with the clear
 * buttons, and the long-press hold dialogs. The search field holds the activity from the last
 * openSearch call, and every helper reads through it, so openSearch must run first in each test.
 */
package com.example.libraryApp;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.libraryApp.BookSearch.ResultFragment;
import com.example.libraryApp.BookSearch.SearchBookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {
    private SearchBookActivity search;

    private void openSearch() throws InterruptedException {
        MainActivity main = startApp().get();
        clickDrawerRow(main, 2);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        search = Robolectric.buildActivity(SearchBookActivity.class, intent).setup().get();
        // The database spinner fills only after its request, so typing waits until it holds two
        // entries. The decor view is then laid out so that child views can be clicked and read.
        waitFor(() -> ((Spinner) search.findViewById(R.id.spinnerDB)).getAdapter().getCount() == 2);
        layout(search.getWindow().getDecorView());
    }

    private void type(int field, String text) {
        ((EditText) search.findViewById(field)).setText(text);
    }

    /** Clicks search and returns the result list once it shows. */
    private ExpandableListView find() throws InterruptedException {
        // The result fragment appears later, so the wait is for both the fragment and its view.
        // Child 1 of that view is taken as the result list.
        search.findViewById(R.id.searchBookButton).performClick();
        waitFor(() -> result() != null && result().getView() != null);
        ExpandableListView list = (ExpandableListView) ((android.view.ViewGroup) result().getView()).getChildAt(1);
        layout(list);
        return list;
    }

    private ResultFragment result() {
        // The fragment is found by type among those the support manager holds, and null means it
        // is not there yet.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof ResultFragment) return (ResultFragment) f;
        }
        return null;
    }

    @Test
    public void authorAndTitleFindTheirBooksWithCopies() throws Exception {
        signIn();
        openSearch();
        type(R.id.authorEditText, "пушкин");
        type(R.id.titleEditText, "Онегин");
        ExpandableListView books = find();
        // The first text in the result view starts with the heading "Книги" and echoes each filled
        // field with its label.
        assertTrue(texts(result().getView()).get(0).startsWith("Книги\nАвтор - пушкин \nЗаглавие - Онегин \n1"));
        // getAdapter counts flat rows, so expanding group 0 adds that book's copy rows to the
        // count, which must reach 3.
        books.expandGroup(0);
        assertEquals(3, books.getAdapter().getCount());
        // The logged query joins the author and title terms as ((AU пушкин) AND (TI Онегин)).
        waitFor(() -> server.statistics.stream().anyMatch(s -> s[1].equals("search") && s[2].equals("((AU пушкин) AND (TI Онегин))")));
    }

    @Test
    public void allFieldsMatchesTheDescriptionToo() throws Exception {
        openSearch();
        // A term in the other field also matches the description, so "ПОВЕСТЬ" finds exactly the
        // one book whose description contains "Капитанская дочка".
        type(R.id.otherEditText, "ПОВЕСТЬ");
        ExpandableListView books = find();
        assertEquals(1, books.getExpandableListAdapter().getGroupCount());
        assertTrue(((com.example.libraryApp.BookSearch.BookItem) books.getExpandableListAdapter().getGroup(0))
                .getBookDefenition().contains("Капитанская дочка"));
    }

    @Test
    public void scrollingLoadsTheRestUpToTheCount() throws Exception {
        // Adds 520 matching records with the same column layout as the rest of the catalogue
        // table.
        for (int i = 0; i < 520; i++) {
            server.table("catalogue").add(new String[]{"1", "9" + i, "Тестов", "Том " + i, "", "Тестов. Том " + i, "Инв. " + i, ""});
        }
        openSearch();
        type(R.id.authorEditText, "Тестов");
        ExpandableListView books = find();
        // Only the first 500 groups load at first.
        assertEquals(500, books.getExpandableListAdapter().getGroupCount());
        // Selecting the last loaded group and laying out again scrolls to the end, which triggers
        // the next load. The count must then stop at 520, the total, rather than grow by another
        // 500.
        books.setSelection(499);
        layout(books);
        waitFor(() -> books.getExpandableListAdapter().getGroupCount() == 520);
        // Loaded records keep their order, so group 519 is the last one added.
        assertEquals("Тестов. Том 519", ((com.example.libraryApp.BookSearch.BookItem) books.getExpandableListAdapter().getGroup(519)).getBookDefenition());
    }

    @Test
    public void emptyFormNoMatchAndClearButtons() throws Exception {
        openSearch();
        search.findViewById(R.id.searchBookButton).performClick();
        // An empty form is refused at once with the no_condition toast, so no wait is needed.
        assertEquals(search.getString(R.string.no_condition), ShadowToast.getTextOfLatestToast());

        type(R.id.subjectEditText, "Астрономия");
        search.findViewById(R.id.searchBookButton).performClick();
        // A subject that matches nothing gives the no_result toast, which appears only after the
        // request, hence the wait.
        waitFor(() -> search.getString(R.string.no_result).equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.authorEditText, "а");
        // The subject's own clear button empties only that field: the author text stays.
        search.findViewById(R.id.clearSubject).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.subjectEditText)).getText().toString());
        assertEquals("а", ((EditText) search.findViewById(R.id.authorEditText)).getText().toString());
        type(R.id.titleEditText, "б");
        // The main clear button empties every field, which is checked on the author and the title
        // together.
        search.findViewById(R.id.clearButton).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.authorEditText)).getText().toString() +
                ((EditText) search.findViewById(R.id.titleEditText)).getText());
    }

    private void longPress(ExpandableListView books, int group) {
        // The long-click listener takes flat list positions, so the group's packed position is
        // first converted to a flat one. The view passed is null and the id is the group number.
        int position = books.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        books.getOnItemLongClickListener().onItemLongClick(books, null, position, group);
        // Idling runs the dialog or toast that the long press posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holdActionsThenDepartmentsOrAWarning() throws Exception {
        signIn();
        openSearch();
        type(R.id.authorEditText, "Пушкин");
        ExpandableListView books = find();
        longPress(books, 1);
        // The second book has no free copies, so a long press on it only shows a toast.
        waitFor(() -> "Нет свободных экземпляров".equals(ShadowToast.getTextOfLatestToast()));

        // Dialogs are reset so that the wait below sees a dialog opened by this long press.
        ShadowDialog.reset();
        longPress(books, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(List.of("в читальном зале", "по городскому абонементу"),
                List.of(actions.getAdapter().getItem(0).toString(), actions.getAdapter().getItem(1).toString()));
        // Choosing the first action opens another dialog, recognised by a list that differs from
        // the actions list.
        actions.performItemClick(null, 0, 0);
        waitFor(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != actions);
        ListView departments = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The department list must hold the two departments, with the humanities reading room
        // first.
        assertEquals(2, departments.getAdapter().getCount());
        assertEquals("Читальный зал гуманитарной литературы", departments.getAdapter().getItem(0).toString());
    }
}
