/*
 * Click handler that hands the save press to PatientEdit.saveNewVisit, which does all the saving;
 * the listener holds only the form.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Save button of the new-visit form.
 */
final class NewVisitSaveListener implements View.OnClickListener {

    final PatientEdit edit;

    NewVisitSaveListener(PatientEdit edit) {
        this.edit = edit;
    }

    @Override
    public final void onClick(View v) {
        edit.saveNewVisit();
    }
}
