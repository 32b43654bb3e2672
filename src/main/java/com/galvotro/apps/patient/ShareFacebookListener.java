/*
 * On the positive button, builds a plain-text ACTION_SEND intent with a string-resource subject
 * and a body from AppLinks.getShareText, opens a chooser so the user picks the target app, and
 * logs a page view.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvotro.apps.R;

final class ShareFacebookListener implements android.content.DialogInterface.OnClickListener {

    final Activity activity;
    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    ShareFacebookListener(Activity activity, com.google.android.apps.analytics.GoogleAnalyticsTracker tracker) {
        super();
        this.activity = activity;
        this.tracker = tracker;
    }

    public void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, AppLinks.getShareText(activity));
        activity.startActivity(Intent.createChooser(intent, ""));
        // Logged once the chooser is launched, whether or not the user completes the share.
        tracker.trackPageView("/faceBookUsPressed");
    }
}
