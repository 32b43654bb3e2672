/*
 * Click handler that passes the held home activity to PatientManagement's static showTips; it
 * keeps nothing else.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Shows the tips.
 */
final class HelpButtonListener implements View.OnClickListener {

    final PatientManagement management;

    HelpButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        PatientManagement.showTips(management);
    }
}
