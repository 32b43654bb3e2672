package com.galvotro.apps.patient;

import android.view.View;

/**
 * Opens the help of the history screen.
 */
final class HistoryHelpListener implements View.OnClickListener {

    final PatientHistory history;

    HistoryHelpListener(PatientHistory history) {
        this.history = history;
    }

    public final void onClick(View v) {
        history.openHistoryHelp();
    }
}
