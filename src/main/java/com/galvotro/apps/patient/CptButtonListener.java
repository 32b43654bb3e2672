package com.galvotro.apps.patient;

import android.view.View;

/**
 * Shows the code lookup, for a CPT code.
 */
final class CptButtonListener implements View.OnClickListener {

    final PatientManagement management;

    CptButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        PatientManagement.showCodeLookup(management);
    }
}
