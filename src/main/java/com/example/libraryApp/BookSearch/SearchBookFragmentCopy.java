/*
 * Shows a library catalogue search form and runs the search in the background. When it is first
 * created it logs on as a guest, parses the list of databases and feeds that list to a spinner. A
 * click on the search button checks the four text fields. It then copies the chosen database and
 * two built query strings into static fields and adds a retained dialog fragment that owns a
 * LoadResultsTask. That task asks once for the hit count and again for the records, then parses
 * the books. The dialog hands them back through onActivityResult, which passes successful results
 * to the host activity's Callbacks.
 */
package com.example.libraryApp.BookSearch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.libraryApp.BookSearch.Iddb.IddbItem;
import com.example.libraryApp.BookSearch.Iddb.ParseLogonXML;
import com.example.libraryApp.BookSearch.Iddb.SpinnerIddbAdapter;
import com.example.libraryApp.HttpHelpers;
import com.example.libraryApp.R;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Implements View.OnClickListener so that the search button and all five clear buttons share the
 * single onClick dispatcher below.
 */
public class SearchBookFragmentCopy extends Fragment implements View.OnClickListener{

    /**
     * Started once in onCreate; because the fragment is retained, a rotation does not start it
     * again.
     */
    LoadIddbTask iddbTask;

    /**
     * Wraps iddbList, so the task's addAll followed by notifyDataSetChanged is what fills the
     * spinner.
     */
    SpinnerIddbAdapter spinnerIddbAdapter;
    Spinner iddbSpinner;

    /**
     * Assigned by checkCondition and then read by setCondition and setTextCondition, so
     * checkCondition has to run first.
     */
    EditText authorEdit;
    EditText titleEdit;
    EditText subjectEdit;
    EditText otherEdit;

    View rootView;
    View.OnClickListener _clearListener;
    /**
     * Set in onActivityCreated; onClick uses it as the Toast context.
     */
    SearchBookActivity activity;

    /**
     * Static because the static LoadResultsTask and SearchBookTaskFragment have no outer instance;
     * onClick writes them before each search starts, and the task and taskFinished read them.
     */
    static String iddbName;
    static String iddb;
    static String condition;
    static String textCondition;


    /**
     * Selectors for clearCondition; TAG_ALL empties all four fields at once.
     */
    final int TAG_AUTHOR = 1;
    final int TAG_TITLE = 2;
    final int TAG_SUBJECT = 3;
    final int TAG_OTHER = 4;
    final int TAG_ALL = 5;

    /**
     * Used both to add the task fragment and to find it again in onCreate.
     */
    static final String TASK_FRAGMENT_TAG = "task";
    /**
     * Request code that is sent with results to onActivityResult and then to the activity
     * callback.
     */
    final static int TASK_SEARCH_FRAGMENT = 3;

    /**
     * Written by each LoadResultsTask run, so every search replaces the books of the one before.
     */
    static ArrayList<BookItem> books = new ArrayList<BookItem>();
    ArrayList<IddbItem> iddbList = new ArrayList<IddbItem>();
    /**
     * Null until loadIddb gets a response, and it stays null if that request throws.
     */
    String iddb_xml = null;

    private FragmentManager mFM;


    /**
     * Sends a blocking GET that carries twelve form parameters to the opac base URL plus
     * "direct.exe". It returns the response body, or null if building the URI or the request
     * fails. size goes out as "length", which is the number of records to return. It runs only on
     * LoadResultsTask's background thread.
     */
    public static String searchBook (String size, String iddb, String condition) {

        String xml = null;

        // A new client is made for each call, and the finally block shuts down its connection
        // manager.
        HttpClient httpClient = new DefaultHttpClient();
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(12);

        nameValuePair.add(new BasicNameValuePair("_errorXsl", ""));
        nameValuePair.add(new BasicNameValuePair("_service", "STORAGE:opacfindd:FindView"));
        nameValuePair.add(new BasicNameValuePair("_version", "2.3.0"));
        nameValuePair.add(new BasicNameValuePair("_wait", "6M"));
        nameValuePair.add(new BasicNameValuePair("_xsl", ""));
        nameValuePair.add(new BasicNameValuePair("iddb", iddb));
        nameValuePair.add(new BasicNameValuePair("length", size));
        nameValuePair.add(new BasicNameValuePair("outform", "SHOTFORM"));
        nameValuePair.add(new BasicNameValuePair("bibcardType", "FORMATTED"));
        nameValuePair.add(new BasicNameValuePair("userId", "GUEST"));
        nameValuePair.add(new BasicNameValuePair("session", "1"));
        nameValuePair.add(new BasicNameValuePair("query/body", condition));

        try {

            // Form-encodes every parameter as UTF-8, so the spaces and parentheses that
            // setCondition puts in the query are escaped before they go into the URI.
            String paramString = URLEncodedUtils.format(nameValuePair, "utf-8");
            URI uri = new URI(HttpHelpers.opac() + "direct.exe?" + paramString);
            HttpGet httpGet = new HttpGet(uri);
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity httpEntity = response.getEntity();
            xml = EntityUtils.toString(httpEntity);

        } catch (URISyntaxException e) {

            // On any of the three exceptions xml is left null, and the caller hands that null to
            // the parser.
            e.printStackTrace();

        } catch (ClientProtocolException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return xml;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_search_book, container, false);
        // The adapter is attached later, in onActivityCreated, once the activity field has been
        // set.
        iddbSpinner = (Spinner) rootView.findViewById(R.id.spinnerDB);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.search_book);
        // Without this, onOptionsItemSelected would not get the home (up) item.
        setHasOptionsMenu(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps iddbTask, iddbList and the static search state across a
        // configuration change, and onCreate is not called again then.
        setRetainInstance(true);

        // The spinner adapter that onActivityCreated builds on iddbList shows the databases when
        // the task has added them.
        iddbTask = new LoadIddbTask();
        iddbTask.execute();

        // Kept from the activity that first created the fragment.
        mFM = getActivity().getSupportFragmentManager();

        SearchBookTaskFragment taskFragment = (SearchBookTaskFragment)
                mFM.findFragmentByTag(TASK_FRAGMENT_TAG);
        // If a task fragment is already registered under the tag, it is pointed at this instance
        // so that its results reach this fragment.
        if (taskFragment != null) taskFragment.setTargetFragment(this, TASK_SEARCH_FRAGMENT);

    }

    /**
     * Implemented by the host activity; onActivityResult forwards successful searches to it.
     */
    public interface Callbacks {
        void onTaskFinished(int requestCode, int resultCode, Intent data);
    }

    public interface DialogCallbacks {
        void onDialogShow();
    }

    /**
     * A no-op fallback, so mCallbacks is never null while the fragment is detached.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onTaskFinished(int requestCode, int resultCode, Intent data) {
        }
    };

    private Callbacks mCallbacks = sDummyCallbacks;
    private DialogCallbacks mDialogCallbacks;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only Callbacks is checked; if the activity does not also implement DialogCallbacks, the
        // cast two lines below throws ClassCastException.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
        mDialogCallbacks = (DialogCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Results that arrive after detach go to the no-op object, not to a dead activity.
        mCallbacks = sDummyCallbacks;
        mDialogCallbacks = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.searchBookButton).setOnClickListener(this);
        view.findViewById(R.id.clearButton).setOnClickListener(this);
        view.findViewById(R.id.clearTitle).setOnClickListener(this);
        view.findViewById(R.id.clearSubject).setOnClickListener(this);
        view.findViewById(R.id.clearAuthor).setOnClickListener(this);
        view.findViewById(R.id.clearOther).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Dispatches on the view id: search, or one of the clear actions.
        switch (v.getId()) {
            case (R.id.searchBookButton):
                // checkCondition has to come first because it assigns the EditText fields that
                // setCondition and setTextCondition read.
                if(checkCondition()) {
                    if (HttpHelpers.isInternetAvailable()) {

                        // Copied into static fields because LoadResultsTask and taskFinished read
                        // them there rather than through this instance.
                        iddbName = ((TextView) rootView.findViewById(R.id.iddbTitleTextView)).getText().toString();
                        iddb = ((TextView) rootView.findViewById(R.id.iddbNumberTextView)).getText().toString();
                        condition = setCondition();
                        textCondition = setTextCondition();

                        SearchBookTaskFragment taskFragment = new SearchBookTaskFragment();
                        // setTask has to run before the add, because the task fragment's onCreate
                        // only executes a task it already holds.
                        taskFragment.setTask(new LoadResultsTask());
                        taskFragment.setTargetFragment(this, TASK_SEARCH_FRAGMENT);
                        // Allows the add even after state was saved, instead of throwing
                        // IllegalStateException.
                        // The current activity's manager: mFM is the first activity's after a rotation.
                        getFragmentManager().beginTransaction().add(taskFragment, TASK_FRAGMENT_TAG).commitAllowingStateLoss();

                    } else {

                        // Shown when HttpHelpers reports no connection; no task fragment is added
                        // then.
                        Toast toastError = Toast.makeText(activity.getApplicationContext(), R.string.disconnected, Toast.LENGTH_LONG);
                        toastError.show();
                    }

                } else {

                    // Shown when every field is empty or whitespace only.
                    Toast.makeText(activity.getApplicationContext(), R.string.no_condition, Toast.LENGTH_LONG).show();

                }
                break;

            // Each clear button maps to the TAG value for its own field; the general clear button
            // uses TAG_ALL.
            case (R.id.clearButton):
                clearCondition(TAG_ALL);
                break;
            case (R.id.clearAuthor) :
                clearCondition(TAG_AUTHOR);
                break;
            case (R.id.clearTitle) :
                clearCondition(TAG_TITLE);
                break;
            case (R.id.clearSubject) :
                clearCondition(TAG_SUBJECT);
                break;
            case (R.id.clearOther) :
                clearCondition(TAG_OTHER);
                break;
        }
    }

    /**
     * A retained progress dialog that owns one LoadResultsTask and reports its outcome to the
     * target fragment that was set before it was added.
     */
    public static class SearchBookTaskFragment extends DialogFragment {

        ProgressBar mProgressBar;
        LoadResultsTask resultsTask;
        ProgressDialog dialog;


        /**
         * Links the task and the fragment both ways, so the task can push progress and the final
         * result into this instance.
         */
        public void setTask(LoadResultsTask task) {
            resultsTask = task;
            resultsTask.setFragment(this);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Keeps the task reference and the target fragment across a rotation while the request
            // is still running.
            setRetainInstance(true);

            // When the fragment is recreated without a task, resultsTask is null here and onResume
            // dismisses the dialog.
            if (resultsTask != null) resultsTask.execute();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_task_search_book, container);
            mProgressBar = (ProgressBar)  view.findViewById(R.id.progressBar);

            getDialog().setTitle(getString(R.string.search_book));
            // Touching outside the dialog does not close it, though it can still be dismissed in
            // other ways.
            getDialog().setCanceledOnTouchOutside(false);

            return view;
        }

        @Override
        public void onDestroyView() {

            // On a rotation the retained dialog's view is destroyed and the dialog dismissed;
            // clearing the dismiss message keeps that from reaching onDismiss, which would
            // otherwise cancel the task.
            if(getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);

            super.onDestroyView();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            // cancel(false) does not interrupt the HTTP call, but onPostExecute is then skipped,
            // so taskFinished is never called.
            if (resultsTask != null) resultsTask.cancel(false);

            // RESULT_CANCELED is ignored by the search fragment's onActivityResult, so a dismissal
            // does not reach the activity.
            if (getTargetFragment() != null) getTargetFragment().onActivityResult(TASK_SEARCH_FRAGMENT, Activity.RESULT_CANCELED, null);
        }

        @Override
        public void onResume() {
            super.onResume();

            // Covers a search that finished while paused: taskFinished could not dismiss then and
            // set resultsTask to null, so the dialog closes on resume.
            if (resultsTask == null) dismiss();
        }

        /**
         * Gets the running total that LoadResultsTask has built up, not a value from the
         * publishProgress arguments.
         */
        public void updateProgress(int percent) {
            mProgressBar.setProgress(percent);
        }

        public void taskFinished(ArrayList<BookItem> books, Integer size) {

            // The dialog is dismissed only while resumed; otherwise onResume closes it, because
            // resultsTask is null by then.
            if (isResumed()) dismiss();

            resultsTask = null;

            if (getTargetFragment() != null) {

                // A count of zero produces a toast and no result; the parsed list is not sent.
                if (size == 0) {

                    Toast toastNoResult = Toast.makeText(getActivity().getApplicationContext(), R.string.no_result, Toast.LENGTH_LONG);
                    toastNoResult.show();

                } else {

                    Intent i = new Intent();
                    Bundle bundle = new Bundle();
                    // The list travels as a Serializable extra, and Size is the total hit count as
                    // a string, which can be larger than the list.
                    bundle.putSerializable("Books", books);
                    i.putExtras(bundle);
                    i.putExtra("Size", String.valueOf(size));
                    i.putExtra("IddbName", iddbName);
                    i.putExtra("IddbNumber", iddb);
                    i.putExtra("Condition", textCondition);

                    getTargetFragment().onActivityResult(TASK_SEARCH_FRAGMENT, Activity.RESULT_OK, i);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results for this request code are forwarded, so cancellations from onDismiss
        // stop here.
        if(requestCode == TASK_SEARCH_FRAGMENT && resultCode == Activity.RESULT_OK) mCallbacks.onTaskFinished(TASK_SEARCH_FRAGMENT, Activity.RESULT_OK, data);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Casts to SearchBookActivity, so any other host activity fails here with
        // ClassCastException.
        activity = (SearchBookActivity) getActivity();

        // Built on the same iddbList that LoadIddbTask fills, so the spinner shows the databases
        // once notifyDataSetChanged runs.
        spinnerIddbAdapter = new SpinnerIddbAdapter
                (activity, R.layout.spinner_items, iddbList, getResources());

        iddbSpinner.setAdapter(spinnerIddbAdapter);
    }


    /**
     * Static, so it holds no reference to the search fragment; it takes its inputs from the outer
     * class's static fields and reports through searchBookFragment.
     */
    public static class LoadResultsTask extends AsyncTask<Void, Integer, Integer> {

        String xml;
        SearchBookTaskFragment searchBookFragment;
        ParseFindViewXML parseFindViewXML = new ParseFindViewXML();
        /**
         * Goes up by 10 at each stage: 10 after a zero count, or 10 after the second request and
         * 20 after parsing.
         */
        int mProgress = 0;

        void setFragment(SearchBookTaskFragment fragment) {
            searchBookFragment = fragment;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // First request only asks for the number of results
            xml = searchBook("1", iddb, condition);

            // The first response is read for the total number of hits, as a string.
            String size = parseFindViewXML.getSizeFindViewXML(xml);

            // A count of "0" ends the task after that one request and returns 0, which
            // taskFinished turns into the no-result toast.
            if (size.equals("0")) {

                mProgress += 10;
                publishProgress();

                return 0;

            } else if (Integer.valueOf(size) > 500) {

                // Large counts are capped: for a count of "1234" this asks for 500 records, yet
                // the method still returns 1234 as the size.
                xml = searchBook("500", iddb, condition);

                mProgress += 10;
                publishProgress();

            } else {

                // A count of, say, "37" is sent back as the length, so every hit comes back in the
                // second request.
                xml = searchBook(size, iddb, condition);

                mProgress += 10;
                publishProgress();
            }

            // Overwrites the shared static list, which onPostExecute then passes to taskFinished.
            books = parseFindViewXML.getParseFindViewXML(xml);

            mProgress += 10;
            publishProgress();

            return Integer.valueOf(size);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // Runs on the main thread and sends mProgress instead of the varargs values, which are
            // always empty here.
            if (searchBookFragment != null) searchBookFragment.updateProgress(mProgress);

        }

        @Override
        protected void onPostExecute(Integer result) {

            // Skipped by AsyncTask when the task was cancelled, so a dismissed dialog never gets
            // the result.
            if (searchBookFragment != null) searchBookFragment.taskFinished(books, result);
        }
    }


    /**
     * Sends a blocking guest Logon request to the same opac endpoint and stores the body in
     * iddb_xml. On failure it leaves that field as it was. It is called only from
     * LoadIddbTask.doInBackground.
     */
    public void loadIddb() {

        HttpClient httpClient = new DefaultHttpClient();
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(7);

        nameValuePair.add(new BasicNameValuePair("_errorXsl", ""));
        nameValuePair.add(new BasicNameValuePair("_service", "STORAGE:opacuserd:Logon"));
        nameValuePair.add(new BasicNameValuePair("_version", "2.0.0"));
        nameValuePair.add(new BasicNameValuePair("loginType", "LOGIN"));
        nameValuePair.add(new BasicNameValuePair("login", "GUEST"));
        nameValuePair.add(new BasicNameValuePair("password", "GUESTE"));
        nameValuePair.add(new BasicNameValuePair("ip", "127.0.0.1"));

        try {

            String paramString = URLEncodedUtils.format(nameValuePair, "utf-8");
            URI uri = new URI(HttpHelpers.opac() + "direct.exe?" + paramString);
            HttpGet httpGet = new HttpGet(uri);
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity httpEntity = response.getEntity();
            iddb_xml = EntityUtils.toString(httpEntity);

            // Writes the whole logon response to the debug log.
            Log.d("Http Response:", iddb_xml);

        } catch (URISyntaxException e) {

            e.printStackTrace();

        } catch (ClientProtocolException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            // The client's connection manager is shut down whether the request succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }


    }


    /**
     * Returns the list from the background thread; onPostExecute adds it to iddbList.
     */
    class LoadIddbTask extends AsyncTask<Void, Void, ArrayList<IddbItem>> {

        /**
         * Adds nothing beyond the superclass call.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<IddbItem> doInBackground(Void... params) {

            // loadIddb and the parser share the iddb_xml field, so the request has to finish
            // before parsing.
            loadIddb();
            ParseLogonXML parseLogonXML = new ParseLogonXML();
            return parseLogonXML.getParseLogonXML(iddb_xml);
        }

        @Override
        protected void onPostExecute(ArrayList<IddbItem> iddbItemArrayList) {
            super.onPostExecute(iddbItemArrayList);
            // Runs on the main thread and needs spinnerIddbAdapter already built by
            // onActivityCreated, since it notifies that adapter after appending to the list it
            // wraps.
            iddbList.addAll(iddbItemArrayList);
            spinnerIddbAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Empties the field chosen by tag_view, looking each EditText up again in rootView; an unknown
     * tag changes nothing.
     */
    private void clearCondition(int tag_view) {

        switch (tag_view){

            case TAG_AUTHOR :
                ((EditText) rootView.findViewById(R.id.authorEditText)).setText("");
                break;
            case TAG_TITLE :
                ((EditText) rootView.findViewById(R.id.titleEditText)).setText("");
                break;
            case TAG_SUBJECT :
                ((EditText) rootView.findViewById(R.id.subjectEditText)).setText("");
                break;
            case TAG_OTHER :
                ((EditText) rootView.findViewById(R.id.otherEditText)).setText("");
                break;
            // Empties all four fields in one step.
            case TAG_ALL :
                ((EditText) rootView.findViewById(R.id.authorEditText)).setText("");
                ((EditText) rootView.findViewById(R.id.titleEditText)).setText("");
                ((EditText) rootView.findViewById(R.id.subjectEditText)).setText("");
                ((EditText) rootView.findViewById(R.id.otherEditText)).setText("");
                break;
        }

    }


    /**
     * As a side effect it stores the four EditTexts in fields for the condition builders. It
     * returns false only when all four trimmed texts are empty, so a field holding only spaces
     * counts as empty.
     */
    private boolean checkCondition() {

        authorEdit = (EditText) rootView.findViewById(R.id.authorEditText);
        titleEdit = (EditText) rootView.findViewById(R.id.titleEditText);
        subjectEdit = (EditText) rootView.findViewById(R.id.subjectEditText);
        otherEdit = (EditText) rootView.findViewById(R.id.otherEditText);

        String author = authorEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        String subject = subjectEdit.getText().toString().trim();
        String other = otherEdit.getText().toString().trim();

        return !(author.length() == 0 && title.length() == 0 && subject.length() == 0 && other.length() == 0);
    }


    /**
     * Builds the human-readable summary that goes out as the "Condition" extra. Each non-empty
     * field becomes a labelled entry with a trailing space, and entries after the first start on a
     * new line. With only author "X" and title "Y", it gives the author entry, a line break, then
     * the title entry.
     */
    private String setTextCondition() {

        String condition = "";
        String and = "\n";

        String author = authorEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        String subject = subjectEdit.getText().toString().trim();
        String other = otherEdit.getText().toString().trim();

        if (!author.equals("")) {
            condition = "Автор - " + author + " ";
        }

        if (!title.equals("")) {
            if (!condition.equals("")) {
                condition = condition + and + "Заглавие - " + title + " ";
            } else {
                condition = condition + "Заглавие - " + title + " ";
            }
        }

        if (!subject.equals("")) {
            if (!condition.equals("")) {
                condition = condition + and + "Предмет - " + subject + " ";
            } else {
                condition = condition + "Предмет - " + subject + " ";
            }
        }

        if (!other.equals("")) {
            if (!condition.equals("")) {
                condition = condition + and + "Все поля - " + other + " ";
            } else {
                condition = condition + "Все поля - " + other + " ";
            }
        }

        return condition;
    }


    /**
     * Builds the query for the "query/body" parameter. Each non-empty field becomes a prefixed
     * group, the groups are joined with AND, and the whole is wrapped once more. With author "A"
     * and subject "B" it goes "(AU A)" to "(AU A) AND (SH B)" to "((AU A) AND (SH B))".
     */
    private String setCondition() {

        String condition = "";
        String and = " AND ";

        String author = authorEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        String subject = subjectEdit.getText().toString().trim();
        String other = otherEdit.getText().toString().trim();

        if (!author.equals("")) {
            condition = "(AU " + author + ")";
        }

        if (!title.equals("")) {
            if (!condition.equals("")) {
                condition = condition + and + "(TI " + title + ")";
            } else {
                condition = condition + "(TI " + title + ")";
            }
        }

        if (!subject.equals("")) {
            if (!condition.equals("")) {
                condition = condition + and + "(SH " + subject + ")";
            } else {
                condition = condition + "(SH " + subject + ")";
            }
        }

        if (!other.equals("")) {
            if (!condition.equals("")) {
                condition = condition + and + "(FT " + other + ")";
            } else {
                condition = condition + "(FT " + other + ")";
            }
        }

        // The outer parentheses are always added; because checkCondition ran first, at least one
        // group sits inside them.
        condition = "(" + condition + ")";

        return condition;
    }


    /**
     * For the home item it navigates up only when a parent activity is declared, and result stays
     * false in that case too; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {

            case android.R.id.home:

                if (NavUtils.getParentActivityName(getActivity()) != null) {
                    NavUtils.navigateUpFromSameTask(getActivity());
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
