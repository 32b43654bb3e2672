/*
 * Click handler that passes the held home activity to PatientManagement's static openLink, which
 * decides what gets opened.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Opens the link to more apps.
 */
final class MoreAppsButtonListener implements View.OnClickListener {

    final PatientManagement management;

    MoreAppsButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        PatientManagement.openLink(management);
    }
}
