/*
 * Runs the new-visit form for one patient. onCreate gets a device label for analytics and opens
 * the store. It fills the patient's contact fields, plus a last balance carried over from the
 * patient's latest visit, and seeds the appointment fields with the current date and time. The
 * year, month, day, hour and minute fields are the shared state: onCreateDialog builds the pickers
 * from them, updateDate and updateTime render them into the labels, and saveNewVisit reads them.
 * Saving adds a reminder only for an appointment more than ten minutes ahead, inserts the visit,
 * opens its details and closes the form. The store and tracker are released in onDestroy.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
 * New-visit form for the patient in "_pid". VisitEdit reuses the form for a stored visit ("_vid").
 */
public class PatientEdit extends Activity {

    static final int DATE_DIALOG = 1;
    static final int TIME_DIALOG = 2;

    /**
     * Static, so every instance of this screen reads and writes one value; onCreate resets it
     * before the store and screen setup use it.
     */
    static String pageName = "/newVisitScreen";
    String resumeScreenName = "/newVisitScreenResume";
    String cameraScreenName = "/newVisitScreenCamera";
    String category = "New Visit";

    EditText details;
    EditText meds;
    EditText lastBalance;
    EditText fees;
    EditText payment;
    EditText closingBalance;
    EditText notes;
    TextView dateField;
    TextView patientName;
    TextView patientPhone;
    TextView patientEmail;
    private TextView apptDate;
    private TextView apptTime;

    /** Appointment date and time; the month is zero-based, as Calendar keeps it. */
    int month;
    int day;
    int year;
    int hour;
    int minute;

    GoogleAnalyticsTracker tracker;
    /**
     * Replaced in onCreate by the device's ANDROID_ID and then sent as the label of every
     * analytics event from this screen.
     */
    String label = "";
    PatientStore database;
    /**
     * Boxed and left null when the intent carries no extras; that null is then passed to
     * getPatientWithLastVisit.
     */
    Long patientId;
    Long visitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageName is shared with VisitEdit, which sets its own after this returns.
        pageName = "/newVisitScreen";

        label = Secure.getString(getBaseContext().getContentResolver(), Secure.ANDROID_ID);
        // ANDROID_ID can come back null, so a fixed text keeps every event label non-null.
        if (label == null)
            label = "Empty AID";
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start(getString(R.string.ua_id), this);

        // The store must be open before initScreen and loadPatient, which both use it.
        database = DatabaseOpener.open(this, pageName, tracker, label);
        AppLinks.initScreen(this, pageName, database, tracker, label);

        setContentView(R.layout.patient_edit);
        setTitle(R.string.app_title);

        patientName = (TextView) findViewById(R.id.edit_patient_name);
        patientPhone = (TextView) findViewById(R.id.edit_patient_phone);
        patientEmail = (TextView) findViewById(R.id.edit_patient_email);
        dateField = (TextView) findViewById(R.id.edit_visit_date);
        details = (EditText) findViewById(R.id.edit_details);
        meds = (EditText) findViewById(R.id.edit_meds);
        lastBalance = (EditText) findViewById(R.id.edit_last_balance);
        fees = (EditText) findViewById(R.id.edit_fees);
        payment = (EditText) findViewById(R.id.edit_payment);
        closingBalance = (EditText) findViewById(R.id.edit_closing_balance);
        notes = (EditText) findViewById(R.id.edit_notes);
        apptDate = (TextView) findViewById(R.id.appt_date_value);
        apptTime = (TextView) findViewById(R.id.appt_time_value);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getLong gives 0 when "_pid" is absent, so a bundle without it looks up
            // patient 0.
            patientId = extras.getLong("_pid");
            // Absent "_vid" leaves visitId null; the new-visit path never reads it.
            visitId = extras.containsKey("_vid") ? extras.getLong("_vid") : null;
        }
        // Runs after the views are found, because it writes into them.
        loadPatient();

        Calendar now = Calendar.getInstance();
        // Shows when the form was opened, in the locale's date-and-time format; the value is not
        // saved by saveNewVisit.
        dateField.setText(DateFormat.getDateTimeInstance().format(now.getTime()));
        year = now.get(Calendar.YEAR);
        // Zero-based, as Calendar gives it: March is 2.
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        // Both labels are filled before a picker can change the fields.
        updateDate();
        updateTime();

        ((Button) findViewById(R.id.appt_date_button)).setOnClickListener(new ShowPickerListener(this, DATE_DIALOG));
        ((Button) findViewById(R.id.appt_time_button)).setOnClickListener(new ShowPickerListener(this, TIME_DIALOG));
        ((Button) findViewById(R.id.button_save)).setOnClickListener(new NewVisitSaveListener(this));

        // Runs last, once the layout and every click listener are in place.
        AppLinks.finishScreenSetup(this, tracker, category, database, label);
    }

    /**
     * Shows the patient, and the current balance of the patient's last visit as the new visit's
     * last balance.
     */
    private void loadPatient() {
        Cursor patient = database.getPatientWithLastVisit(patientId);
        // The activity then owns the cursor's lifecycle.
        startManagingCursor(patient);
        // A missing or empty result shows an error and leaves the fields blank; the form stays
        // open.
        if (patient == null || patient.getCount() == 0) {
            showError(R.string.error, getString(R.string.patient_not_found));
            return;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException if the store's cursor lacks the
        // column.
        patientName.setText(patient.getString(patient.getColumnIndexOrThrow("name")));
        patientPhone.setText(patient.getString(patient.getColumnIndexOrThrow("phone")));
        patientEmail.setText(patient.getString(patient.getColumnIndexOrThrow("email")));
        String previousBalance = patient.getString(patient.getColumnIndexOrThrow("cbal"));
        // A patient with no earlier visit has a null "cbal", so the new visit starts from "0.0".
        lastBalance.setText(previousBalance == null ? "0.0" : previousBalance);
    }

    /**
     * Stores the form as a new visit by VisitEdit.saveVisit's rules, then opens the visit's
     * attachments.
     */
    final void saveNewVisit() {
        Calendar appointment = Calendar.getInstance();
        // Only year through minute are set; seconds and milliseconds stay those of the current
        // moment.
        appointment.set(year, month, day, hour, minute);
        // 600000 ms is ten minutes: at 14:00 an appointment for 14:05 is not ahead, one for 14:15
        // is.
        boolean ahead = Calendar.getInstance().getTimeInMillis() + 600000L < appointment.getTimeInMillis();
        if (ahead)
            AppLinks.addAppointmentReminder(this, category, tracker, label, month, day, year, hour, minute,
                    patientName.getText().toString(), patientPhone.getText().toString(),
                    patientEmail.getText().toString());
        else
            tracker.trackEvent(category, "Too Close Appt Time", label, 0);
        // When the appointment is not ahead, all five appointment fields are stored as 0 rather
        // than the picked values. Empty money fields become "0.0" through money().
        long newVisitId = database.insertVisit(patientId, details.getText().toString(), meds.getText().toString(),
                money(lastBalance), money(fees), money(payment), money(closingBalance), ahead ? month : 0,
                ahead ? day : 0, ahead ? year : 0, ahead ? hour : 0, ahead ? minute : 0,
                notes.getText().toString());
        tracker.trackEvent(category, "Add Visit", label, 0);
        AppLinks.showVisitDetails(this, patientId, newVisitId);
        // Finishing means Back from the visit details skips this filled-in form.
        finish();
    }

    private static String money(TextView field) {
        String value = field.getText().toString();
        // Blank or whitespace-only text becomes "0.0"; other text is returned exactly as typed,
        // e.g. " 12.5 " keeps its spaces.
        return "".equals(value.trim()) ? "0.0" : value;
    }

    final void showError(int titleRes, String message) {
        AppLinks.showMessage(this, titleRes, message);
    }

    final void updateDate() {
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        // Shows only the date, in the locale's MEDIUM style.
        apptDate.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.getTime()));
    }

    final void updateTime() {
        Calendar time = Calendar.getInstance();
        // The date part stays today's; only hour and minute matter, as only the SHORT time is
        // shown.
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        apptTime.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(time.getTime()));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Called by showDialog the first time each id is shown; the activity then reuses that
        // dialog, so its starting values come from the fields at that first call.
        switch (id) {
        case DATE_DIALOG:
            return new DatePickerDialog(this, new AppointmentDateListener(this), year, month, day);
        case TIME_DIALOG:
            // The clock style follows the device's 12/24-hour setting.
            return new TimePickerDialog(this, new AppointmentTimeListener(this), hour, minute,
                    android.text.format.DateFormat.is24HourFormat(this));
        }
        // Any other id gives no dialog.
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
        // True means the shared menu handler acted on the item, so the default handling is
        // skipped.
        if (AppLinks.handleMenuItem(this, item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs each return to the foreground under the resume page name, not pageName.
        tracker.trackPageView(resumeScreenName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the store and tracker opened in onCreate.
        AppLinks.release(database, tracker, null);
    }
}
