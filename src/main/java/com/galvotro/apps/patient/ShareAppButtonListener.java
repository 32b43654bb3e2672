/*
 * Opens the dialog for sharing the app, passing the home screen's tracker.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Shows the dialog that shares the app.
 */
final class ShareAppButtonListener implements View.OnClickListener {

    final PatientManagement management;

    ShareAppButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        TweetUsDialog.showTweetDialog(management, management.tracker);
    }
}
