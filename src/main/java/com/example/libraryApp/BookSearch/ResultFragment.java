/*
 * Builds the search result screen in code: a header with database, condition and count over an
 * expandable list of books. When the end of the list is reached, FetchDataTask loads more,
 * starting at the number of books already held. mFetchDataTask is the latest load, and a new one
 * starts only once it has finished. A long press on a book reads the stored reader code, then
 * chains AvailableActionTask and AvailableDepartmentTask, each showing its answer in a dialog. All
 * state comes from the arguments newInstance puts in the Bundle.
 */
package com.example.libraryApp.BookSearch;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.libraryApp.BookSearch.AvailableActions.ActionItem;
import com.example.libraryApp.BookSearch.AvailableActions.AvailableActionItem;
import com.example.libraryApp.BookSearch.AvailableActions.AvailableActionTask;
import com.example.libraryApp.BookSearch.AvailableActions.AvailableDepartmentItem;
import com.example.libraryApp.BookSearch.AvailableActions.AvailableDepartmentTask;
import com.example.libraryApp.UserInfo.UserInfo;

import java.util.ArrayList;

/**
 * The search result: database, condition, count and the books, each expanding to its copies.
 * Scrolling to the end loads the next records until the count is reached; for a signed-in
 * reader with a code, a book's long press shows what he may do with it.
 */
public class ResultFragment extends Fragment {
    /**
     * The books shown; the same list is handed to the adapter, and its size is both the next fetch
     * offset and the stop check against mSize.
     */
    ArrayList<BookItem> mBooks;
    String mIddbName;
    String mIddb;
    String mCondition;
    /**
     * Total match count as text; it must hold an integer, since onScroll parses it with
     * Integer.valueOf on every scroll event.
     */
    String mSize;
    BookListAdapter mAdapter;
    /**
     * The last page load started, or null before the first; its status keeps a second load from
     * starting while one is still running.
     */
    FetchDataTask mFetchDataTask;

    public static ResultFragment newInstance(ArrayList<BookItem> books, String iddbName, String iddbNumber,
                                             String condition, String size, String textCondition) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Books", books);
        bundle.putString("IddbName", iddbName);
        bundle.putString("IddbNumber", iddbNumber);
        bundle.putString("Condition", condition);
        bundle.putString("Size", size);
        bundle.putString("TextCondition", textCondition);
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        mBooks = (ArrayList<BookItem>) args.getSerializable("Books");
        mIddbName = args.getString("IddbName");
        mIddb = args.getString("IddbNumber");
        mCondition = args.getString("Condition");
        mSize = args.getString("Size");
        String textCondition = args.getString("TextCondition");

        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        TextView header = new TextView(getActivity());
        header.setPadding(16, 16, 16, 16);
        // The readable condition is shown when one was passed, otherwise mCondition, the same text
        // that is handed on to FetchDataTask.
        header.setText(mIddbName + "\n" + (textCondition != null ? textCondition : mCondition) + "\n" + mSize);
        rootView.addView(header);

        ExpandableListView bookListView = new ExpandableListView(getActivity());
        rootView.addView(bookListView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter = new BookListAdapter(getActivity(), mBooks);
        bookListView.setAdapter(mAdapter);

        bookListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Three checks gate a load: the last row is visible, no earlier load is running,
                // and fewer books are held than the count. E.g. with 20 of 57 held at the end, a
                // load starts at offset "20"; at 57 of 57, or with an empty list and a count of
                // "0", nothing is asked.
                boolean atEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
                boolean loading = mFetchDataTask != null && mFetchDataTask.getStatus() != AsyncTask.Status.FINISHED;
                if (atEnd && !loading && mBooks.size() < Integer.valueOf(mSize)) {
                    mFetchDataTask = new FetchDataTask(mAdapter, mSize, mCondition, mIddb, String.valueOf(mBooks.size()));
                    mFetchDataTask.execute();
                }
            }
        });

        bookListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Flat positions count expanded copy rows too, so the position is turned into a
                // packed group/child position; returning false leaves a long press on a copy row
                // unconsumed.
                long packed = ((ExpandableListView) parent).getExpandableListPosition(position);
                if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    return false;
                }
                showActions(mBooks.get(ExpandableListView.getPackedPositionGroup(packed)));
                return true;
            }
        });
        return rootView;
    }

    /**
     * Runs AvailableActionTask for the stored reader; when it answers, shows the warning, or the
     * actions to pick. No answer shows nothing.
     */
    void showActions(final BookItem book) {
        // An empty code from the "UserPreferences" store means no reader is bound, and the long
        // press then does nothing.
        final String readerCode = new UserInfo().getBarcode(getActivity().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE));
        if (readerCode.equals("")) {
            return;
        }
        new AvailableActionTask(book.getSourceIddb(), book.getBookId(), readerCode) {
            @Override
            protected void onPostExecute(final AvailableActionItem actions) {
                // The answer arrives after the network call; null means no answer, and a null
                // activity means the fragment was detached meanwhile, so nothing can be shown.
                if (actions == null || getActivity() == null) {
                    return;
                }
                // A warning from the catalogue replaces the action list entirely.
                if (actions.getWarning() != null) {
                    Toast.makeText(getActivity(), actions.getWarning(), Toast.LENGTH_LONG).show();
                    return;
                }
                new AlertDialog.Builder(getActivity())
                        .setItems(actions.getActionNamesSequence(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tapped row's index goes to getAction, so the names sequence
                                // and the actions are read in the same order.
                                showDepartments(book, readerCode, actions.getAction(which));
                            }
                        })
                        .show();
            }
        }.execute();
    }

    /** Runs AvailableDepartmentTask for the picked action and shows the departments' names. */
    void showDepartments(BookItem book, String readerCode, final ActionItem action) {
        // The department lookup takes the same book keys and reader code as the action lookup,
        // plus the picked action's action and method codes.
        new AvailableDepartmentTask(book.getSourceIddb(), book.getBookId(), readerCode,
                action.getCodeAction(), action.getCodeMethod()) {
            @Override
            protected void onPostExecute(ArrayList<AvailableDepartmentItem> departments) {
                if (departments == null || getActivity() == null) {
                    return;
                }
                CharSequence[] names = new CharSequence[departments.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = departments.get(i).getName();
                }
                // The names are shown for reading only; no listener is given, so a tap starts
                // nothing further.
                new AlertDialog.Builder(getActivity()).setTitle(action.getAction()).setItems(names, null).show();
            }
        }.execute();
    }
}
