package com.galvotro.apps.patient;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Opens the "pms" store for a screen. A failure is tracked (when a tracker is given) and rethrown.
 */
final class DatabaseOpener {

    static PatientStore open(Context context, String screen, GoogleAnalyticsTracker tracker, String label) {
        try {
            return new PRDAP().open(context);
        } catch (RuntimeException e) {
            if (tracker != null)
                tracker.trackEvent(screen, "ERR:OpenDB:" + e.getMessage(), label, 0);
            throw e;
        }
    }
}
