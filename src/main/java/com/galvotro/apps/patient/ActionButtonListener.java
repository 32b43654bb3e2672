/*
 * Starts PatientEdit when a view is clicked, passing the patientId of the PatientHistory screen
 * held in history as the "_pid" extra, so the new visit belongs to that patient.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens a new visit for the history screen's patient.
 */
final class ActionButtonListener implements View.OnClickListener {

    final PatientHistory history;

    ActionButtonListener(PatientHistory history) {
        this.history = history;
    }

    public final void onClick(View v) {
        Intent intent = new Intent(history, PatientEdit.class);
        intent.putExtra("_pid", history.patientId);
        history.startActivity(intent);
    }
}
