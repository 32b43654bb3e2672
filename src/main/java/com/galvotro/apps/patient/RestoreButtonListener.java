/*
 * Starts the restore screen from the home screen's button.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens the restore screen.
 */
final class RestoreButtonListener implements View.OnClickListener {

    final PatientManagement management;

    RestoreButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        management.startActivity(new Intent(management, Restore.class));
    }
}
