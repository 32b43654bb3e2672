package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Holds the arguments for AppLinks.proceedWith until the button is pressed.
 */
final class ProceedClickListener implements DialogInterface.OnClickListener {
  
  final String name;
  final Activity activity;
  final PatientStore backup;
  final GoogleAnalyticsTracker tracker;
  final String message;

  ProceedClickListener(Activity activity, String name, PatientStore backup, GoogleAnalyticsTracker tracker, String message) {
    this.activity = activity;
    this.name = name;
    this.backup = backup;
    this.tracker = tracker;
    this.message = message;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // The name goes in as category and message as label.
    AppLinks.proceedWith(this.activity, this.name, this.tracker, this.message);
  }
}
