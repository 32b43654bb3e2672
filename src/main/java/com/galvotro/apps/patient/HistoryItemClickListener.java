/*
 * Share button handler for a history row: it hands its visit to the hosting PatientHistory's
 * shareVisit, so the adapter's activity must be a PatientHistory.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class HistoryItemClickListener implements android.view.View.OnClickListener {

    final PatientVisit visit;
    final PatientHistoryAdapter adapter;

    HistoryItemClickListener(PatientHistoryAdapter adapter, PatientVisit visit) {
        super();
        this.adapter = adapter;
        this.visit = visit;
    }

    public void onClick(View v) {
        ((PatientHistory) adapter.activity).shareVisit(visit);
    }
}
