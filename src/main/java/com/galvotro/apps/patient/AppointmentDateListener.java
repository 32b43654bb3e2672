package com.galvotro.apps.patient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Copies the picked appointment date into the visit form, keeping the picker's zero-based month.
 */
final class AppointmentDateListener implements DatePickerDialog.OnDateSetListener {

    final PatientEdit edit;

    AppointmentDateListener(PatientEdit edit) {
        this.edit = edit;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        edit.year = year;
        edit.month = monthOfYear;
        edit.day = dayOfMonth;
        edit.updateDate();
    }
}
