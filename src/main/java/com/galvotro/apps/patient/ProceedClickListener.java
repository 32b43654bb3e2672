/*
 * On each press, calls writeBackup with the activity, category, tracker and label given to the
 * constructor. The dialog and button id are ignored.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Holds the arguments for AppLinks.writeBackup until the button is pressed.
 */
final class ProceedClickListener implements DialogInterface.OnClickListener {
  
  /**
   * Analytics event category, passed to writeBackup unchanged along with the tracker and label.
   */
  final String category;
  final Activity activity;
  final PatientStore store;
  final GoogleAnalyticsTracker tracker;
  final String label;

  ProceedClickListener(Activity activity, String category, PatientStore store, GoogleAnalyticsTracker tracker, String label) {
    this.activity = activity;
    this.category = category;
    this.store = store;
    this.tracker = tracker;
    this.label = label;
  }

  public final void onClick(DialogInterface dialog, int which) {
    AppLinks.writeBackup(this.activity, this.category, this.tracker, this.label);
  }
}
