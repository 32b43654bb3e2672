/*
 * Shows a cancelable tips dialog with one Close button and logs it as the "/tipsScreen" page view.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

/**
 * Tips on using the app.
 */
final class TipsDialog {

    static void show(Activity activity, GoogleAnalyticsTracker tracker) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.tips_title);
        builder.setCancelable(true);
        // The close listener does nothing more; the button press itself dismisses the dialog.
        builder.setPositiveButton(R.string.close, new NoOpCloseListener());
        builder.setMessage(R.string.tips_message);
        builder.create().show();
        tracker.trackPageView("/tipsScreen");
    }
}
