/*
 * Shows the upcoming-features information dialog from its button.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Shows the upcoming features.
 */
final class UpcomingFeaturesButtonListener implements View.OnClickListener {

    final PatientManagement management;

    UpcomingFeaturesButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        InfoDialog.showInfoDialog(management);
    }
}
