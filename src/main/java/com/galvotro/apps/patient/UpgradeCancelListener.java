/*
 * Dialog button handler for declining the upgrade. It logs an Upgrade event with action "Cancel:"
 * plus the category. It then shows a contact-us dialog whose positive button goes to
 * ContactUsListener and whose negative button does nothing. Finally it logs a page view for that
 * dialog and dismisses the upgrade dialog.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ResourceStrings;

final class UpgradeCancelListener implements DialogInterface.OnClickListener {
  final GoogleAnalyticsTracker tracker;
  final String category;
  final String label;
  final Activity activity;

  UpgradeCancelListener(GoogleAnalyticsTracker tracker, String cat, String label, Activity activity) {
    this.tracker = tracker;
    this.category = cat;
    this.label = label;
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int id) {
    this.tracker.trackEvent("Upgrade", "Cancel:" + this.category, this.label, 0);

    Activity context = this.activity;
    GoogleAnalyticsTracker tracker = this.tracker;
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(ResourceStrings.contactUsTitle);
    // The dialog cannot be cancelled, so the back key will not close it and the user must pick one
    // of its two buttons.
    builder.setCancelable(false);
    builder.setNegativeButton(ResourceStrings.cancel, new NoOpCancelListener());
    builder.setPositiveButton(ResourceStrings.contactUsButton, new ContactUsListener(context, tracker));
    builder.setMessage(ResourceStrings.contactUsMessage);
    builder.create().show();
    tracker.trackPageView("/contactUsScreenONCANCEL");
    dialog.dismiss();

  }
}
