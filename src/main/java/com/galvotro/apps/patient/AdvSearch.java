/*
 * Collects advanced-search input into a SearchCriteria object and turns it into an SQL condition
 * string. onCreate opens the store and analytics tracker, binds the name, address and date views,
 * and hands this activity to the listeners on the date, search and clear buttons. The picker's
 * year, month and day start at today and seed the dialog that onCreateDialog builds. onDestroy
 * releases the store and tracker that onCreate opened.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Advanced search: patients by part of the name, part of the address and a visit date. The search
 * button hands the condition and the criteria text to SearchPatient.
 */
public class AdvSearch extends Activity {

    /**
     * Passed to ShowPickerListener and matched in onCreateDialog; any other id gets no dialog.
     */
    static final int DATE_DIALOG = 1;

    private static final String screenName = "/advSearchScreen";

    /**
     * Holds the form values last copied in by readForm; confirmClear hands this same object to the
     * clear listener.
     */
    SearchCriteria criteria;

    /** Visit date from the picker; the month is zero-based, as DatePicker gives it. */
    int year;
    int month;
    int day;

    private EditText nameField;
    private EditText locationField;
    private TextView dateView;
    private PatientStore database;
    private GoogleAnalyticsTracker tracker;
    private String androidId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ANDROID_ID can come back null, and the fallback keeps a non-null label for every later
        // store and tracker call.
        androidId = Secure.getString(getBaseContext().getContentResolver(), Secure.ANDROID_ID);
        if (androidId == null)
            androidId = "Empty AID";
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start(getString(R.string.ua_id), this);

        // The store must be open before initScreen, which reads the theme setting from it, and
        // both must come before setContentView, because a theme set after inflation does not
        // restyle views already built.
        database = DatabaseOpener.open(this, screenName, tracker, androidId);
        AppLinks.initScreen(this, screenName, database, tracker, androidId);

        setContentView(R.layout.adv_search);
        setTitle(R.string.app_title);

        criteria = new SearchCriteria(this);
        nameField = (EditText) findViewById(R.id.adv_name);
        locationField = (EditText) findViewById(R.id.adv_address);
        dateView = (TextView) findViewById(R.id.adv_date);

        // Starting at today makes the first picker open on the current date.
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        day = today.get(Calendar.DAY_OF_MONTH);

        findViewById(R.id.adv_date_button).setOnClickListener(new ShowPickerListener(this, DATE_DIALOG));
        findViewById(R.id.adv_search_button).setOnClickListener(new AdvSearchClickListener(this));
        findViewById(R.id.adv_clear_button).setOnClickListener(new ClearCriteriaClickListener(this));

        AppLinks.finishScreenSetup(this, tracker, "Advanced Search", database, androidId);
    }

    /** Shows the picked visit date, which the next search uses. */
    final void update() {
        // The picker's zero-based month gets 1 added and each part is zero-padded. For example,
        // month 0 and day 5 print as 01 and 05, giving the yyyy-MM-dd form that buildQuery
        // compares to visit dates.
        dateView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
    }

    /**
     * The condition for PRDAP.getPatientVisitsWhere (p = patient, v = visits), "" when no
     * criterion is set.
     */
    final String buildQuery() {
        // Refreshes criteria from the form first, so the condition reflects what is typed now.
        readForm();
        List<String> conditions = new ArrayList<String>();
        // sqlEscapeString quotes the pattern and doubles any single quote, so typed text stays a
        // literal. The % on both sides makes it a substring match: "ann" becomes '%ann%'.
        if (criteria.searchText.length() > 0)
            conditions.add("p.name like " + DatabaseUtils.sqlEscapeString("%" + criteria.searchText + "%"));
        if (criteria.location.length() > 0)
            conditions.add("p.address like " + DatabaseUtils.sqlEscapeString("%" + criteria.location + "%"));
        // Only the first ten characters of cdate, the date part of a stored timestamp, go through
        // SQLite date(). The time of day therefore never stops a match.
        if (criteria.visitDate.length() > 0)
            conditions.add("date(substr(v.cdate,1,10)) = " + DatabaseUtils.sqlEscapeString(criteria.visitDate));
        // Set criteria are joined with "and", so all of them must match. With no criteria the list
        // is empty and the result is "".
        return TextUtils.join(" and ", conditions);
    }

    /**
     * Name and address are trimmed, so input of spaces alone counts as unset. The date is taken as
     * displayed.
     */
    private void readForm() {
        criteria.searchText = nameField.getText().toString().trim();
        criteria.location = locationField.getText().toString().trim();
        criteria.visitDate = dateView.getText().toString();
    }

    /** Puts the name and address criteria back in the form. */
    final void showCriteria() {
        nameField.setText(criteria.searchText);
        locationField.setText(criteria.location);
    }

    /**
     * readForm runs first so criteria holds the current input when a button is pressed. The yes
     * listener gets criteria, and the dismiss listener gets this activity.
     */
    final void confirmClear() {
        readForm();
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.clear_criteria_title)
                .setMessage(R.string.clear_criteria_message)
                .setPositiveButton(R.string.yes, new ClearStateClickListener(criteria))
                .setNegativeButton(R.string.no, new NoOpCancelListener()).create();
        dialog.setOnDismissListener(new CriteriaDismissListener(this));
        dialog.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker is seeded with the current year, month and day fields.
        if (id == DATE_DIALOG)
            return new DatePickerDialog(this, new SearchDateSetListener(this), year, month, day);
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shared menu items are handled first, and anything unhandled goes to the superclass.
        if (AppLinks.handleMenuItem(this, item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This screen has no ad view, so null is passed and release skips it.
        AppLinks.release(database, tracker, null);
    }
}
