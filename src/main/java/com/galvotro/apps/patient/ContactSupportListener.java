package com.galvotro.apps.patient;

import android.view.View;

/**
 * Offers to contact support about the history screen.
 */
final class ContactSupportListener implements View.OnClickListener {

    final PatientHistory history;

    ContactSupportListener(PatientHistory history) {
        this.history = history;
    }

    public final void onClick(View v) {
        history.contactSupport();
    }
}
