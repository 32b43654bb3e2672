/*
 * Click handler that starts PatientAdd without extras. With no "_pid", that screen treats the
 * patient as new and inserts on save.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens the form for a new patient.
 */
final class NewPatientButtonListener implements View.OnClickListener {

    final PatientManagement management;

    NewPatientButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        management.startActivity(new Intent(management, PatientAdd.class));
    }
}
