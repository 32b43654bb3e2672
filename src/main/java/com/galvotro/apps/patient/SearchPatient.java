/*
 * Lists patients by name and phone from one of three queries that the intent chooses: a name
 * search, an advanced where clause, or all patients. A tapped row reaches openPatient, which
 * starts a new visit or opens the patient, depending on the NEW_VISIT flag read in onCreate. An
 * ACTION_VIEW intent skips the list and opens the patient with the _pid in its data. onNewIntent
 * repeats that choice for the new intent but keeps the first NEW_VISIT flag, so a later search
 * refreshes the list in place.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

/**
 * The patients list: all patients, the name search (ACTION_SEARCH) or the advanced search sent as
 * "ADV_SEARCH". A picked search suggestion (ACTION_VIEW, data = the _pid) opens that patient.
 * Started with the boolean extra NEW_VISIT, a tapped patient gets a new visit instead of its
 * history.
 */
public class SearchPatient extends Activity {

    /**
     * Boolean extra; true makes a tapped patient get a new visit.
     */
    static final String NEW_VISIT = "NEW_VISIT";

    private static final String screenName = "/searchPatientScreen";

    private boolean newVisit;
    private ListView list;
    private TextView criteriaView;
    private PatientStore database;
    private GoogleAnalyticsTracker tracker;
    private String androidId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        androidId = Secure.getString(getBaseContext().getContentResolver(), Secure.ANDROID_ID);
        // ANDROID_ID can be null; a fixed text keeps event labels non-null.
        if (androidId == null)
            androidId = "Empty AID";
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start(getString(R.string.ua_id), this);

        // Opened before loadPatients, which queries it.
        database = DatabaseOpener.open(this, screenName, tracker, androidId);
        AppLinks.initScreen(this, screenName, database, tracker, androidId);

        setContentView(R.layout.search_patient);
        setTitle(R.string.app_title);

        criteriaView = (TextView) findViewById(R.id.search_criteria);
        list = (ListView) findViewById(R.id.patient_list);
        // The empty view shows whenever the adapter has no rows, or none is set.
        list.setEmptyView(findViewById(R.id.patient_list_empty));
        list.setOnItemClickListener(new PatientItemClickListener(this));
        ((Button) findViewById(R.id.name_search_button)).setOnClickListener(new NameSearchListener(this));
        ((Button) findViewById(R.id.adv_search_open_button)).setOnClickListener(new OpenAdvSearchListener(this));

        Intent intent = getIntent();
        // Read only here; onNewIntent keeps this value.
        newVisit = intent.getBooleanExtra(NEW_VISIT, false);
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // The data is the _pid as text, e.g. "42" opens patient 42; data that is not a number
            // makes Long.valueOf throw NumberFormatException.
            AppLinks.openPatient(this, Long.valueOf(intent.getDataString()));
            // Finishing leaves only the patient screen, and the return skips the list setup below.
            finish();
            return;
        }
        loadPatients(intent);

        AppLinks.finishScreenSetup(this, tracker, "Search Patient", database, androidId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then see this intent, not the one that started the screen.
        setIntent(intent);
        // Here the list screen stays open under the patient.
        if (Intent.ACTION_VIEW.equals(intent.getAction()))
            AppLinks.openPatient(this, Long.valueOf(intent.getDataString()));
        else
            loadPatients(intent);
    }

    private void loadPatients(Intent intent) {
        Cursor patients;
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Aliasing _pid as _id lets the adapter work and makes each row's id, given to the
            // click listener, the patient's _pid.
            patients = database.searchPatients(query, new String[] { "_pid as _id", "name", "phone" });
            criteriaView.setText(getString(R.string.criteria_name, query));
        } else if (intent.hasExtra("ADV_SEARCH")) {
            patients = database.getPatientVisitsWhere(intent.getStringExtra("ADV_SEARCH"));
            // The where clause gives no readable text, so the caller sends the text to show under
            // a separate extra.
            criteriaView.setText(intent.getStringExtra(ReportRanges.displayCriteriaKey));
        } else
            patients = database.getAllPatients();

        if (patients == null) {
            // With no cursor the list has no adapter and shows its empty view.
            list.setAdapter(null);
            return;
        }
        startManagingCursor(patients);
        list.setAdapter(new SimpleCursorAdapter(this, R.layout.patient_row, patients,
                new String[] { "name", "phone" }, new int[] { R.id.row_name, R.id.row_phone }));
        // The row count is sent as the event's value.
        tracker.trackEvent("Search Patient", "Patients Found", androidId, patients.getCount());
    }

    /**
     * Opens the tapped patient's history, or a new visit for the patient when picking for one.
     */
    final void openPatient(long pid) {
        if (newVisit) {
            // The new visit form starts for this _pid and this list stays beneath it.
            Intent intent = new Intent(this, PatientEdit.class);
            intent.putExtra("_pid", pid);
            startActivity(intent);
        } else
            AppLinks.openPatient(this, pid);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AppLinks.handleMenuItem(this, item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the store and tracker opened in onCreate.
        AppLinks.release(database, tracker, null);
    }
}
