package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens the patient list to pick the patient of a new visit.
 */
final class NewVisitButtonListener implements View.OnClickListener {

    final PatientManagement management;

    NewVisitButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        Intent intent = new Intent(management, SearchPatient.class);
        intent.putExtra(SearchPatient.NEW_VISIT, true);
        management.startActivity(intent);
    }
}
