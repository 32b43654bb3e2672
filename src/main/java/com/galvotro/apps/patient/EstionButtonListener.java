package com.galvotro.apps.patient;

import android.view.View;

/**
 * Shows the reports dialog.
 */
final class EstionButtonListener implements View.OnClickListener {

    final PatientManagement management;

    EstionButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        PatientManagement.showReport(management);
    }
}
