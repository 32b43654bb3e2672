/*
 * Dialog button handler that starts the migration again through AppLinks.migrateAgain. It passes
 * its stored activity, store, tracker and label with the fixed category string "Migr-Try Again",
 * and ignores the dialog and the button id.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

final class MigrateRetryListener implements DialogInterface.OnClickListener {
  final Activity activity;
  final PatientStore store;
  final GoogleAnalyticsTracker tracker;
  final String label;

  MigrateRetryListener(Activity activity, PatientStore store, GoogleAnalyticsTracker tracker, String label) {
    this.activity = activity;
    this.store = store;
    this.tracker = tracker;
    this.label = label;
  }

  public final void onClick(DialogInterface dialog, int id) {
    AppLinks.migrateAgain(this.activity, "Migr-Try Again", this.store, this.tracker, this.label);
  }
}
