/*
 * Handles a pick in the reports list. Index 2 opens billing; the others start the appointment
 * report with an "INC_APPT" day count.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the report picked in the reports dialog, in the order of R.array.report_choices.
 */
final class ReportChoiceListener implements DialogInterface.OnClickListener {

    final PatientManagement management;

    ReportChoiceListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Index 2 is billing, so it returns before the appointment report is built.
        if (which == 2) {
            PatientManagement.openBilling(management);
            return;
        }
        Intent intent = new Intent(management, ApptReport.class);
        // Index 0 gives 1 (tomorrow) and any other index gives 7 (next seven days).
        intent.putExtra("INC_APPT", which == 0 ? 1 : 7);
        management.startActivity(intent);
    }
}
