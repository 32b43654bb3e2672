/*
 * Dialog button handler for the buy choice. It logs an Upgrade event whose action is "Bought:"
 * plus the category, then opens the store page formed by appending the full-version package
 * resource to the market URL resource. It then dismisses the dialog and finishes the activity.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ResourceStrings;

final class UpgradeBoughtListener implements DialogInterface.OnClickListener {
  final GoogleAnalyticsTracker tracker;
  final String category;
  final String label;
  final Activity activity;

  UpgradeBoughtListener(GoogleAnalyticsTracker tracker, String cat, String label, Activity activity) {
    this.tracker = tracker;
    this.category = cat;
    this.label = label;
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int id) {
    this.tracker.trackEvent("Upgrade", "Bought:" + this.category, this.label, 0);
    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.activity.getString(ResourceStrings.marketUrl) + this.activity.getString(ResourceStrings.fullVersionPackage))));

    dialog.dismiss();
    // The store page is started before finish(), so the intent is launched from a live activity.
    this.activity.finish();
  }
}
