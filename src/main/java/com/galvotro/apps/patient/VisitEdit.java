/*
 * Edits one existing visit on top of PatientEdit: loadVisit copies the stored row into the
 * inherited form fields and appointment values, and saveVisit reads the form back, replaces blank
 * money fields with "0.0", decides whether to add an appointment reminder, writes the row through
 * database.updateVisit and closes the screen. onCreate sets the page names, loads the visit and
 * wires the save button; onResume loads it again.
 */
package com.galvotro.apps.patient;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;

import com.galvotro.apps.R;

import java.util.Calendar;

public class VisitEdit extends PatientEdit {

    static void saveVisit(VisitEdit edit) {
        String details = edit.details.getText().toString();
        String meds = edit.meds.getText().toString();
        String lastBalance = edit.lastBalance.getText().toString();
        String fees = edit.fees.getText().toString();
        String payment = edit.payment.getText().toString();
        String closingBalance = edit.closingBalance.getText().toString();
        String notes = edit.notes.getText().toString();
        // Only blank or whitespace-only text becomes "0.0"; anything else passes through as typed,
        // so " 12 " stays " 12 ".
        String lastBalanceValue = "".equals(lastBalance.trim()) ? "0.0" : lastBalance;
        String feesValue = "".equals(fees.trim()) ? "0.0" : fees;
        String paymentValue = "".equals(payment.trim()) ? "0.0" : payment;
        String closingBalanceValue = "".equals(closingBalance.trim()) ? "0.0" : closingBalance;
        // Local copies, so they can be zeroed below without changing the screen's own values.
        int month = edit.month;
        int day = edit.day;
        int year = edit.year;
        int hour = edit.hour;
        int minute = edit.minute;
        Calendar appointment = Calendar.getInstance();
        appointment.set(edit.year, edit.month, edit.day, edit.hour, edit.minute);
        // a reminder is only set for appointments more than ten minutes ahead
        if (Calendar.getInstance().getTimeInMillis() + 600000L < appointment.getTimeInMillis()) {
            // Example: at 10:00 an appointment for 10:15 is 900000 ms ahead, past the 600000 ms
            // margin, so a reminder is added; one for 10:05 is only 300000 ms ahead and gets none.
            AppLinks.addAppointmentReminder(edit, "Edit Visit", edit.tracker, edit.label, month, day, year,
                    hour, minute, edit.patientName.getText().toString(),
                    edit.patientPhone.getText().toString(), edit.patientEmail.getText().toString());
        } else {
            // too close: the visit is stored without an appointment
            minute = 0;
            // Zeroing all five values is what loadVisit later reads as no stored appointment.
            edit.tracker.trackEvent("Edit Visit", "Too Close Appt Time", edit.label, 0);
            hour = 0;
            year = 0;
            day = 0;
            month = 0;
        }
        edit.database.updateVisit(edit.patientId, edit.visitId, details, meds, lastBalanceValue, feesValue,
                paymentValue, closingBalanceValue, month, day, year, hour, minute, notes);
        edit.tracker.trackEvent("Edit Visit", "Update Visit", edit.label, 0);
        AppLinks.closeAfterSave(edit, VisitEdit.pageName, edit.tracker, edit.label);
    }

    /**
     * With a visit id, fills the form from the stored row; without one, it only shows the current
     * time in the date field and logs an error. Every path except a null cursor ends with a page
     * view.
     */
    private void loadVisit() {
        if (visitId != null) {
            Cursor visit;
            visit = database.getVisit(visitId);
            // A null cursor reports the error and closes the screen, returning before the page
            // view.
            if (visit == null) {
                showError(R.string.error, "Patient Not Found");
                tracker.trackEvent("Edit Visit", "NULL CURSOR", "ERROR", 0);
                AppLinks.closeScreen(this);
                return;
            }
            startManagingCursor(visit);
            // An empty result leaves the form as it is and only logs the ids with device info.
            if (visit.getCount() <= 0) {
                tracker.trackEvent(category, "PopulaZeroRes:" + patientId + ":" + visitId + ":"
                    + AppLinks.deviceInfo(), label, 0);
            } else {

                // Columns are looked up by name; a missing column throws IllegalArgumentException.
                details.setText(visit.getString(visit.getColumnIndexOrThrow("details")));
                meds.setText(visit.getString(visit.getColumnIndexOrThrow("meds")));
                lastBalance.setText(visit.getString(visit.getColumnIndexOrThrow("lbal")));
                fees.setText(visit.getString(visit.getColumnIndexOrThrow("fees")));
                payment.setText(visit.getString(visit.getColumnIndexOrThrow("payment")));
                closingBalance.setText(visit.getString(visit.getColumnIndexOrThrow("cbal")));
                notes.setText(visit.getString(visit.getColumnIndexOrThrow("notes")));
                dateField.setText(visit.getString(visit.getColumnIndexOrThrow("cdate")));

                // The month is treated as Calendar's zero-based value: the default below takes
                // Calendar.MONTH, and saveVisit passes the month to Calendar.set.
                year = visit.getInt(visit.getColumnIndexOrThrow("year_appt"));
                month = visit.getInt(visit.getColumnIndexOrThrow("month_appt"));
                day = visit.getInt(visit.getColumnIndexOrThrow("day_appt"));
                hour = visit.getInt(visit.getColumnIndexOrThrow("hours_appt"));
                minute = visit.getInt(visit.getColumnIndexOrThrow("min_appt"));
                Calendar calendar = Calendar.getInstance();
                // no stored appointment (all five zero): start from the current time
                if (year == 0 && month == 0 && day == 0 && hour == 0 && minute == 0) {
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minute = calendar.get(Calendar.MINUTE);
                }
                updateDate();
                updateTime();

                tracker.trackEvent(category, "EditVisitPopulated:" + patientId + ":" + visitId, label, 0);
            }
        } else {
            dateField.setText(Calendar.getInstance().getTime().toLocaleString());
            tracker.trackEvent("Edit Visit", "Empty VID ERROR", label, 0);
        }
        tracker.trackPageView(pageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Page names are set before loadVisit, which logs pageName.
        super.onCreate(savedInstanceState);
        pageName = "/editVisitScreen";
        resumeScreenName = "/editVisitScreenResume";
        cameraScreenName = "/editVisitScreenCamera";

        loadVisit();

        final Button saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(new SaveVisitClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first display loads the visit twice; each later
        // resume replaces unsaved form text with the stored values.
        loadVisit();
    }
}
