/*
 * Click handler that starts the ExportImport activity, with the held PatientManagement activity
 * serving as both the intent's context and the one launching it.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens the export and import screen.
 */
final class ImportButtonListener implements View.OnClickListener {

    final PatientManagement management;

    ImportButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        management.startActivity(new Intent(management, ExportImport.class));
    }
}
