/*
 * Starts the patient list screen from the home screen's button.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens the patient list.
 */
final class PatientListButtonListener implements View.OnClickListener {

    final PatientManagement management;

    PatientListButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        // Starts the list with no extras, so it shows all patients.
        management.startActivity(new Intent(management, SearchPatient.class));
    }
}
