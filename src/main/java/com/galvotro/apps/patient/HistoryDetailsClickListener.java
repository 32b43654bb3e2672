/*
 * Opens the details of one history row by passing the adapter's activity and the visit's patient
 * and visit ids to AppLinks.showVisitDetails.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class HistoryDetailsClickListener implements android.view.View.OnClickListener {

    final PatientVisit visit;
    final PatientHistoryAdapter adapter;

    HistoryDetailsClickListener(PatientHistoryAdapter adapter, PatientVisit visit) {
        super();
        this.adapter = adapter;
        this.visit = visit;
    }

    public void onClick(View view) {
        AppLinks.showVisitDetails(adapter.activity, visit.patientId, visit.visitId);
    }
}
