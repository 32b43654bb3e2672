package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

/**
 * Asks for a rating once the app has been launched often enough, until the user rates it or says never.
 * AppLinks.recordLaunch counts the launches in the same preferences.
 */
final class AppRater {

    private static final long LAUNCHES_UNTIL_PROMPT = 5;

    static AlertDialog ratingDialog;

    static void showRatingPrompt(Activity activity, GoogleAnalyticsTracker tracker, String label) {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", Activity.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false) || prefs.getLong("launch_count", 0) < LAUNCHES_UNTIL_PROMPT)
            return;
        // onCreate and onResume both ask; one prompt at a time.
        if (ratingDialog != null && ratingDialog.isShowing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.rate_title);
        builder.setMessage(R.string.rate_message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.rate_now, new RateNowListener(activity, tracker, label));
        builder.setNeutralButton(R.string.rate_later, new NoOpSkipListener());
        builder.setNegativeButton(R.string.rate_never, new RateNeverListener(prefs.edit(), tracker, label));
        ratingDialog = builder.create();
        ratingDialog.show();
        tracker.trackPageView("/rateScreen");
    }
}
