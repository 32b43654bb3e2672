/*
 * Click handler that starts the Backup activity, with the held PatientManagement activity serving
 * as both the intent's context and the launcher.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens the backup screen.
 */
final class BackupButtonListener implements View.OnClickListener {

    final PatientManagement management;

    BackupButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        management.startActivity(new Intent(management, Backup.class));
    }
}
