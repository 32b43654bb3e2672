/*
 * Shows a cancelable contact-us dialog: Cancel does nothing and the positive button hands off to
 * ContactUsListener with the home screen's tracker.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;
import android.view.View;

import com.galvotro.apps.R;

/**
 * Shows the contact-us dialog for questions and complaints.
 */
final class QuestionsButtonListener implements View.OnClickListener {

    final PatientManagement management;

    QuestionsButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(management);
        builder.setTitle(R.string.contactUsTitle);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, new NoOpCancelListener());
        // The listener gets the screen and its tracker from the same management instance.
        builder.setPositiveButton(R.string.contactUsButton, new ContactUsListener(management, management.tracker));
        builder.setMessage(R.string.contactUsMessage);
        builder.create().show();
        // The page view is logged when the dialog is shown, whichever button is then picked.
        management.tracker.trackPageView("/contactUsScreen");
    }
}
