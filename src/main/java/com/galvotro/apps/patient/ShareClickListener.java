/*
 * Dialog button handler that opens the system share chooser. The chooser carries plain text built
 * by AppLinks.getShareText and a subject taken from resources. A "/tweetUsPressed" page view is
 * then recorded.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ResourceStrings;

final class ShareClickListener implements DialogInterface.OnClickListener {
  final Activity activity;
  final GoogleAnalyticsTracker tracker;

  ShareClickListener(Activity activity, GoogleAnalyticsTracker tracker) {
    this.activity = activity;
    this.tracker = tracker;
  }

  public final void onClick(DialogInterface dialog, int id) {
    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    String shareBody = AppLinks.getShareText(activity);
    sharingIntent.setType("text/plain");
    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(ResourceStrings.shareSubject));
    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
    // The chooser gets an empty title. The page view is logged once the chooser starts, not when
    // sharing completes.
    activity.startActivity(Intent.createChooser(sharingIntent, ""));
    this.tracker.trackPageView("/tweetUsPressed");
  }
}
