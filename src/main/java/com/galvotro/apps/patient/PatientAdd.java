/*
 * Activity for entering a new patient or editing a stored one. onCreate starts the tracker, opens
 * the store, binds the fields and, when the intent carries "_pid", fills them from that row; from
 * then on saving updates rather than inserts. The birth date comes from a DatePickerDialog created
 * in onCreateDialog and reported to a DobDateListener, and setDobDate formats the three dob fields
 * into the shown text. saveState, saveExtras and releaseResources are package-visible for the
 * listeners, and onDestroy releases the store too.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Details of a new patient, or of the stored patient in "_pid".
 */
public class PatientAdd extends Activity {

    /**
     * This id is passed to ShowPickerListener and matched in onCreateDialog, and Android reuses
     * the managed dialog it creates for that id.
     */
    static final int DOB_DIALOG = 1;

    private static final String screenName = "/addPatientScreen";

    /** Birth date from the picker; the month is zero-based, as DatePicker gives it. */
    int dobYear;
    int dobMonth;
    int dobDay;

    private EditText name;
    private EditText phone;
    private TextView dob;
    private EditText sex;
    private EditText email;
    private EditText address;
    private EditText hphone;
    private EditText wphone;
    private EditText notes;

    /**
     * Kept boxed so that null marks an unsaved patient; saveState inserts while it is null and
     * updates once it is set.
     */
    private Long patientId;
    /** No screen sets a picture; a stored patient keeps the one it has. */
    private String imageUri = "";
    private PatientStore store;
    private GoogleAnalyticsTracker tracker;
    private String androidId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The device id serves only as the analytics label, and a null result falls back to a
        // fixed placeholder.
        androidId = Secure.getString(getBaseContext().getContentResolver(), Secure.ANDROID_ID);
        if (androidId == null)
            androidId = "Empty AID";
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start(getString(R.string.ua_id), this);

        // The tracker is started first so that DatabaseOpener can report an open failure, which is
        // then rethrown and ends onCreate.
        store = DatabaseOpener.open(this, screenName, tracker, androidId);
        AppLinks.initScreen(this, screenName, store, tracker, androidId);

        setContentView(R.layout.patient_add);
        setTitle(R.string.app_title);

        name = (EditText) findViewById(R.id.add_name);
        phone = (EditText) findViewById(R.id.add_phone);
        dob = (TextView) findViewById(R.id.add_dob);
        sex = (EditText) findViewById(R.id.add_sex);
        email = (EditText) findViewById(R.id.add_email);
        address = (EditText) findViewById(R.id.add_address);
        hphone = (EditText) findViewById(R.id.add_hphone);
        wphone = (EditText) findViewById(R.id.add_wphone);
        notes = (EditText) findViewById(R.id.add_notes);

        // The picker starts at today's date; loadPatient fills only the shown text, never these
        // three fields.
        Calendar today = Calendar.getInstance();
        dobYear = today.get(Calendar.YEAR);
        dobMonth = today.get(Calendar.MONTH);
        dobDay = today.get(Calendar.DAY_OF_MONTH);

        Bundle extras = getIntent().getExtras();
        // The fields are bound before this step so that loadPatient can fill them.
        if (extras != null && extras.containsKey("_pid")) {
            patientId = extras.getLong("_pid");
            loadPatient();
        }

        ((Button) findViewById(R.id.add_dob_button)).setOnClickListener(new ShowPickerListener(this, DOB_DIALOG));
        ((Button) findViewById(R.id.button_save)).setOnClickListener(new SaveClickListener(this));

        AppLinks.finishScreenSetup(this, tracker, "Add Patient", store, androidId);
    }

    private void loadPatient() {
        Cursor patient = store.getPatient(patientId);
        startManagingCursor(patient);
        // A missing row leaves the form blank while patientId stays set, so a later save still
        // updates that id.
        if (patient == null || patient.getCount() == 0)
            return;
        name.setText(patient.getString(patient.getColumnIndexOrThrow("name")));
        // The stored picture path is kept so that an update writes it back unchanged.
        imageUri = patient.getString(patient.getColumnIndexOrThrow("imageuri"));
        phone.setText(patient.getString(patient.getColumnIndexOrThrow("phone")));
        dob.setText(patient.getString(patient.getColumnIndexOrThrow("dobage")));
        sex.setText(patient.getString(patient.getColumnIndexOrThrow("sex")));
        email.setText(patient.getString(patient.getColumnIndexOrThrow("email")));
        address.setText(patient.getString(patient.getColumnIndexOrThrow("address")));
        hphone.setText(patient.getString(patient.getColumnIndexOrThrow("hphone")));
        wphone.setText(patient.getString(patient.getColumnIndexOrThrow("wphone")));
        notes.setText(patient.getString(patient.getColumnIndexOrThrow("notes")));
    }

    /**
     * Shows the picked birth date; saveState stores the shown text as dobage.
     */
    final void setDobDate() {
        Calendar date = Calendar.getInstance();
        // Calendar.set takes the zero-based month as is, so a picked March arrives as 2 and
        // formats as March.
        date.set(dobYear, dobMonth, dobDay);
        dob.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.getTime()));
    }

    /**
     * Inserts the new patient or updates the stored one. Empty fields are stored as "".
     */
    final void saveState() {
        // An id of -1 is not kept, so patientId stays null and the next save tries an insert
        // again; the event is tracked either way.
        if (patientId == null) {
            long id = store.insertPatient(text(name), text(phone), imageUri, text(dob), text(sex), text(email),
                    text(address), text(hphone), text(wphone), text(notes));
            if (id != -1)
                patientId = id;
            tracker.trackEvent("Add Patient", "Insert Patient", androidId, 0);
        } else {
            store.updatePatient(patientId, text(name), text(phone), imageUri, text(dob), text(sex), text(email),
                    text(address), text(hphone), text(wphone), text(notes));
            tracker.trackEvent("Add Patient", "Update Patient", androidId, 0);
        }
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Hands the patient's id back to the caller as the result's "_pid".
     */
    final void saveExtras() {
        // Since patientId is a Long, Java chooses the Serializable overload, and with no stored
        // patient the extra holds null.
        setResult(RESULT_OK, new Intent().putExtra("_pid", patientId));
    }

    final void releaseResources() {
        // The null check and reset make a repeat call, such as onDestroy's, release nothing twice.
        if (store != null)
            AppLinks.release(store, tracker, null);
        store = null;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DOB_DIALOG)
            return new DatePickerDialog(this, new DobDateListener(this), dobYear, dobMonth, dobDay);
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
        // AppLinks handles the shared menu items first, and anything it declines goes to the
        // default handling.
        if (AppLinks.handleMenuItem(this, item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }
}
