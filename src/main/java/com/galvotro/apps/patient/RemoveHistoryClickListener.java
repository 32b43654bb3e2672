/*
 * Remove button handler for a history row: instead of deleting, it asks the hosting PatientHistory
 * to show a delete confirmation for the visit's id.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class RemoveHistoryClickListener implements android.view.View.OnClickListener {

    final PatientVisit visit;
    final PatientHistoryAdapter adapter;

    RemoveHistoryClickListener(PatientHistoryAdapter adapter, PatientVisit visit) {
        super();
        this.adapter = adapter;
        this.visit = visit;
    }

    public void onClick(View view) {
        ((PatientHistory) adapter.activity).showDeleteConfirm(visit.visitId);
    }
}
