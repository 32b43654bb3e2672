/*
 * Turns off the rating prompt by setting "dontshowagain" in the caller's preferences editor, then
 * logs a "Never" event.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Records that the rating prompt is not to be shown again.
 */
final class RateNeverListener implements DialogInterface.OnClickListener {

    final SharedPreferences.Editor editor;
    final GoogleAnalyticsTracker tracker;
    final String label;

    RateNeverListener(SharedPreferences.Editor editor, GoogleAnalyticsTracker tracker, String label) {
        this.editor = editor;
        this.tracker = tracker;
        this.label = label;
    }

    public final void onClick(DialogInterface dialog, int which) {
        editor.putBoolean("dontshowagain", true);
        // commit writes before returning, so the flag is stored before the event is sent.
        editor.commit();
        tracker.trackEvent("AppRater", "Never", label, 0);
    }
}
