/*
 * Ends the licence check on screen. It always hides the spinner, and on a refusal shows a dialog
 * that can only buy an upgrade or close the screen.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;

import com.galvotro.apps.R;

/**
 * Stops the licence spinner; on a refusal shows the not-licensed dialog, whose every way out
 * closes the app.
 */
final class ResultRunnable implements Runnable {

    final PatientManagement management;
    /**
     * True when the licence is granted; then only the spinner is hidden.
     */
    final boolean allowed;

    ResultRunnable(PatientManagement management, boolean allowed) {
        this.management = management;
        this.allowed = allowed;
    }

    /**
     * Touches views, so it has to run on the UI thread.
     */
    public final void run() {
        management.setProgressBarIndeterminateVisibility(false);
        if (allowed)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(management);
        builder.setTitle(R.string.unlicensed_title);
        builder.setMessage(R.string.unlicensed_message);
        builder.setPositiveButton(R.string.unlicensed_buy,
                new UpgradeBoughtListener(management.tracker, "Licence", management.androidId, management));
        builder.setNegativeButton(R.string.unlicensed_exit, new CloseActivityListener(management));
        // Back or an outside tap also closes the screen, the same as the exit button.
        builder.setOnCancelListener(new CloseActivityOnCancelListener(management));
        builder.create().show();
        management.tracker.trackPageView("/notLicensedScreen");
    }
}
