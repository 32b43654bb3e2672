/*
 * Opens the visit editor for one history row: the visit id comes from the row's visit and the
 * patient id from the hosting PatientHistory, and both travel to VisitEdit as "_pid" and "_vid"
 * extras.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

final class EditVisitClickListener implements android.view.View.OnClickListener {

    final PatientVisit visit;
    final PatientHistoryAdapter adapter;

    EditVisitClickListener(PatientHistoryAdapter adapter, PatientVisit visit) {
        super();
        this.adapter = adapter;
        this.visit = visit;
    }

    public void onClick(View v) {
        // The cast requires the adapter's activity to be a PatientHistory; any other host throws
        // ClassCastException.
        PatientHistory history = (PatientHistory) adapter.activity;
        long visitId = visit.visitId;
        long patientId = history.patientId;
        AppLinks.prepareVisitEdit(history);
        Intent i = new Intent(history, VisitEdit.class);
        i.putExtra("_pid",
                patientId);
        i.putExtra("_vid",
                visitId);
        history.startActivity(i);
    }
}
