/*
 * Handles the "later" choice on the home notice. It stores the current time in milliseconds under
 * "dateLaunch", logs an AutoBuy/Later analytics event and closes the static HomeNotice dialog.
 */
package com.galvotro.apps.patient;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

final class LaterClickListener implements View.OnClickListener {
  final SharedPreferences.Editor editor;
  final GoogleAnalyticsTracker tracker;
  final String label;

  LaterClickListener(SharedPreferences.Editor editor, GoogleAnalyticsTracker tracker, String label) {
    this.editor = editor;
    this.tracker = tracker;
    this.label = label;
  }

  public final void onClick(View v) {
    Long l = Long.valueOf(System.currentTimeMillis());
    this.editor.putLong("dateLaunch", l.longValue());
    // commit() writes the preference synchronously, so the new time is stored before the dialog
    // closes.
    this.editor.commit();

    this.tracker.trackEvent("AutoBuy", "Later", this.label, 0);

    // HomeNotice.dialog must be set before this click arrives, or dismiss() throws.
    HomeNotice.dialog.dismiss();
  }
}
