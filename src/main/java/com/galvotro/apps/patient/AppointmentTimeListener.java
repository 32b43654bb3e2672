package com.galvotro.apps.patient;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Copies the picked appointment time (hour of day) into the visit form.
 */
final class AppointmentTimeListener implements TimePickerDialog.OnTimeSetListener {

    final PatientEdit edit;

    AppointmentTimeListener(PatientEdit edit) {
        this.edit = edit;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        edit.hour = hourOfDay;
        edit.minute = minute;
        edit.updateTime();
    }
}
