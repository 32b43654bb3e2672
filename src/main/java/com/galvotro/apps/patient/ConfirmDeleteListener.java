package com.galvotro.apps.patient;

import android.content.DialogInterface;

/**
 * The delete confirmation's yes: deletes the visit the history screen offered.
 */
final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final PatientHistory history;

    ConfirmDeleteListener(PatientHistory history) {
        this.history = history;
    }

    public final void onClick(DialogInterface dialog, int which) {
        history.deleteVisit();
    }
}
