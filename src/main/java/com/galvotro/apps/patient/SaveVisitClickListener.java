package com.galvotro.apps.patient;

import android.view.View;

/**
 * Save button of VisitEdit: writes the form back to the stored visit.
 */
final class SaveVisitClickListener implements View.OnClickListener {

    final VisitEdit edit;

    SaveVisitClickListener(VisitEdit edit) {
        this.edit = edit;
    }

    @Override
    public final void onClick(View v) {
        VisitEdit.saveVisit(edit);
    }
}
