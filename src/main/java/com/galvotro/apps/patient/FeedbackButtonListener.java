/*
 * Click handler that passes the held home activity to PatientManagement's static showAbout; it
 * keeps nothing else.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Shows the about dialog.
 */
final class FeedbackButtonListener implements View.OnClickListener {

    final PatientManagement management;

    FeedbackButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        PatientManagement.showAbout(management);
    }
}
