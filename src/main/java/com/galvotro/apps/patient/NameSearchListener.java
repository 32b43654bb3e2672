package com.galvotro.apps.patient;

import android.view.View;

/**
 * Opens the system search on the patients list; its suggestions come from PatientProvider.
 */
final class NameSearchListener implements View.OnClickListener {

    final SearchPatient search;

    NameSearchListener(SearchPatient search) {
        this.search = search;
    }

    @Override
    public final void onClick(View v) {
        search.onSearchRequested();
    }
}
