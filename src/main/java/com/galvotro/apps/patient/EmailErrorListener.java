/*
 * Dialog button handler that lets the user email an error code. It fills an ACTION_SEND intent
 * with a fixed recipient and with a subject and body that both end with that code. It then opens
 * the system chooser and records the choice as an analytics event under the given category and
 * label.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ResourceStrings;

final class EmailErrorListener implements DialogInterface.OnClickListener {
  final Activity activity;
  final String category;
  final GoogleAnalyticsTracker tracker;
  final String errorCode;
  final String label;

  EmailErrorListener(Activity activity, String category, GoogleAnalyticsTracker tracker, String errorCode, String label) {
    this.activity = activity;
    this.category = category;
    this.tracker = tracker;
    this.errorCode = errorCode;
    this.label = label;
  }

  public final void onClick(DialogInterface dialog, int which) {
    String emailBody = activity.getString(ResourceStrings.errorEmailBody) + errorCode;

    Intent sendEmail = new Intent(Intent.ACTION_SEND);
    String email = "support@helpdesk.example";

    sendEmail.setType("plain/text");
    sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
    // The subject is the resource text, then " : ", then the code; for example, code X gives
    // "<subject text> : X".
    sendEmail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(ResourceStrings.errorEmailSubject) + " : " + errorCode);
    sendEmail.setType("plain/text");
    sendEmail.putExtra(Intent.EXTRA_TEXT, emailBody);
    activity.startActivity(Intent.createChooser(sendEmail, activity.getString(ResourceStrings.sendEmailTitle)));
    // The event is sent as soon as the chooser starts, whether or not mail is actually sent.
    tracker.trackEvent(category, "EmailErrorCode", label, 0);
  }
}
