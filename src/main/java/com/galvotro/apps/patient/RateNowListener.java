/*
 * Handles the rating prompt's rate button: sets "dontshowagain" in the "apprater" preferences,
 * logs a "Rate" event and opens the app's page from AppLinks.appUrl.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Opens this app's store page so the user can rate it; the prompt is not shown again.
 */
final class RateNowListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final GoogleAnalyticsTracker tracker;
    final String label;

    RateNowListener(Activity activity, GoogleAnalyticsTracker tracker, String label) {
        this.activity = activity;
        this.tracker = tracker;
        this.label = label;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The flag is committed before the store page opens, so it is stored even if the user
        // never comes back.
        activity.getSharedPreferences("apprater", Activity.MODE_PRIVATE).edit().putBoolean("dontshowagain", true).commit();
        tracker.trackEvent("AppRater", "Rate", label, 0);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.appUrl(activity))));
    }
}
