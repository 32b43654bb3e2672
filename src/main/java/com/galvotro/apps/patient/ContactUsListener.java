/*
 * Dialog button handler that builds an ACTION_SEND intent addressed to the support address from
 * resources, with a fixed subject. It launches the intent through a chooser titled by email_picker
 * and tracks a page view on each press.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

/**
 * Opens an e-mail to the support address.
 */
final class ContactUsListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final GoogleAnalyticsTracker tracker;

    ContactUsListener(Activity activity, GoogleAnalyticsTracker tracker) {
        this.activity = activity;
        this.tracker = tracker;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent sendEmail = new Intent(Intent.ACTION_SEND);
        sendEmail.setType("plain/text");
        // EXTRA_EMAIL expects a String array, so the single address is wrapped in one.
        sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[] { activity.getString(R.string.support_email) });
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.contact_us_subject));
        // The chooser asks the user which app to send with instead of going straight to a default
        // one.
        activity.startActivity(Intent.createChooser(sendEmail, activity.getString(R.string.email_picker)));
        tracker.trackPageView("/contactUsPressed");
    }
}
