package com.galvotro.apps.patient;

import android.view.View;

/**
 * Shows the code lookup, for an ICD code.
 */
final class IcdButtonListener implements View.OnClickListener {

    final PatientManagement management;

    IcdButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        PatientManagement.showCodeLookup(management);
    }
}
