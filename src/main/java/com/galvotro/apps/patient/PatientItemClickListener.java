package com.galvotro.apps.patient;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped row of the patients list; the row id is the patient's _pid.
 */
final class PatientItemClickListener implements AdapterView.OnItemClickListener {

    final SearchPatient search;

    PatientItemClickListener(SearchPatient search) {
        this.search = search;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        search.openPatient(id);
    }
}
