/*
 * Sends its analytics event before calling AppLinks.openFile, so the event counts presses rather
 * than files that were actually shown. The dialog and button id are not used.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Logs the "view statement" click, then passes the file to AppLinks to show it.
 */
final class ViewStatementListener implements DialogInterface.OnClickListener {
  /**
   * File passed unchanged to AppLinks.openFile on every press; it is fixed at construction.
   */
  final File file;
  final Activity activity;
  final GoogleAnalyticsTracker tracker;
  final String category;
  final PatientStore store;
  final String label;

  /**
   * The parameter order differs from the field order: tracker, category and label come first, then
   * file, activity and store.
   */
  ViewStatementListener(GoogleAnalyticsTracker tracker, String category, String label, File file,
                        Activity activity, PatientStore store) {
    this.tracker = tracker;
    this.category = category;
    this.label = label;
    this.file = file;
    this.activity = activity;
    this.store = store;
  }

  public final void onClick(DialogInterface dialog, int which) {
    this.tracker.trackEvent(this.category, "ViewStmtClick", this.label, 0);
    AppLinks.openFile(this.file, this.activity, this.category, this.tracker, this.label);
  }
}
