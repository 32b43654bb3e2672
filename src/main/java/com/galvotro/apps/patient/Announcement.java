/*
 * Shows a what's-new dialog at most once per app version. The last version shown is remembered in
 * the "announcement" preferences, and a page view is logged when the dialog appears.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

/**
 * The announcement of what a version brings, shown once per version.
 */
final class Announcement {

    /**
     * Static, so the most recently created dialog stays reachable after show returns; each new
     * show replaces it.
     */
    static AlertDialog dialog;

    static void show(Activity activity, GoogleAnalyticsTracker tracker, String label) {
        String version = AppLinks.getVersion(activity, "Announcement", tracker, label);
        SharedPreferences prefs = activity.getSharedPreferences("announcement", Activity.MODE_PRIVATE);
        if (version.equals(prefs.getString("shown_version", null)))
            return;
        // The version is recorded before the dialog appears, so dismissing or cancelling it still
        // counts as shown.
        prefs.edit().putString("shown_version", version).commit();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.announcement_title);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.close, new NoOpCloseListener());
        builder.setMessage(R.string.announcement_message);
        dialog = builder.create();
        dialog.show();
        tracker.trackPageView("/announcementScreen");
    }
}
