/*
 * Shows the home screen's guided tour from its button.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Shows the tour of the home screen.
 */
final class TourButtonListener implements View.OnClickListener {

    final PatientManagement management;

    TourButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        PatientManagement.showGuide(management);
    }
}
