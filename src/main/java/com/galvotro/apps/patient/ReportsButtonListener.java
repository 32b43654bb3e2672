/*
 * Opens the reports dialog from the home screen's button.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Shows the reports dialog.
 */
final class ReportsButtonListener implements View.OnClickListener {

    final PatientManagement management;

    ReportsButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        PatientManagement.showReport(management);
    }
}
