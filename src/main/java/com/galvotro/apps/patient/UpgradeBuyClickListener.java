/*
 * View click handler that sends the same "Bought:"-prefixed Upgrade event as
 * UpgradeBoughtListener. It opens the same store page, built from the market URL resource followed
 * by the full-version package resource. Unlike that listener, it closes no dialog and leaves the
 * activity running.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ResourceStrings;

final class UpgradeBuyClickListener implements View.OnClickListener {
  final GoogleAnalyticsTracker tracker;
  final String category;
  final String label;
  final Activity activity;

  UpgradeBuyClickListener(GoogleAnalyticsTracker tracker, String cat, String label, Activity activity) {
    this.tracker = tracker;
    this.category = cat;
    this.label = label;
    this.activity = activity;
  }

  public final void onClick(View v) {
    this.tracker.trackEvent("Upgrade", "Bought:" + this.category, this.label, 0);

    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.activity.getString(ResourceStrings.marketUrl) + this.activity.getString(ResourceStrings.fullVersionPackage))));
  }
}
