/*
 * Shows a cancelable list of reports whose picks go to ReportChoiceListener, with a Close button
 * that does nothing else.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

/**
 * Offers the reports: appointments tomorrow, appointments in the next seven days, billing.
 */
final class ReportDialog {

    static void show(PatientManagement management, GoogleAnalyticsTracker tracker) {
        AlertDialog.Builder builder = new AlertDialog.Builder(management);
        builder.setTitle(R.string.report_dialog_title);
        builder.setCancelable(true);
        // The choices come from R.array.report_choices, so their order must match the indexes
        // ReportChoiceListener checks.
        builder.setItems(R.array.report_choices, new ReportChoiceListener(management));
        builder.setNegativeButton(R.string.close, new NoOpCloseListener());
        builder.create().show();
        // Logged when the dialog is shown, not when a report is picked.
        tracker.trackPageView("/reportsScreen");
    }
}
