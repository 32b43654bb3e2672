/*
 * Shows the patient history's visit options dialog on a button press.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Shows the visit options dialog.
 */
final class VisitOptionsListener implements View.OnClickListener {

    final PatientHistory history;

    VisitOptionsListener(PatientHistory history) {
        this.history = history;
    }

    public final void onClick(View v) {
        history.showVisitOptions();
    }
}
