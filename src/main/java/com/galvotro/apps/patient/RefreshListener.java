/*
 * Reloads the patient history's visit list on a button press.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Reloads the visit list.
 */
final class RefreshListener implements View.OnClickListener {

    final PatientHistory history;

    RefreshListener(PatientHistory history) {
        this.history = history;
    }

    public final void onClick(View v) {
        history.loadVisits();
    }
}
