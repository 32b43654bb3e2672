package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

/**
 * The auto-buy notice of the home screen, with Buy and Later buttons.
 */
final class HomeNotice {

    static Dialog dialog;

    static void show(Activity activity, GoogleAnalyticsTracker tracker, String label) {
        // onCreate and onResume both ask; one notice at a time.
        if (dialog != null && dialog.isShowing())
            return;
        Dialog notice = new Dialog(activity);
        notice.setTitle(R.string.notice_title);
        notice.setContentView(R.layout.home_notice);
        notice.findViewById(R.id.notice_buy).setOnClickListener(
                new UpgradeBuyClickListener(tracker, "AutoBuy", label, activity));
        notice.findViewById(R.id.notice_later).setOnClickListener(
                new LaterClickListener(activity.getSharedPreferences("apprater", 0).edit(), tracker, label));
        dialog = notice;
        notice.show();
        tracker.trackPageView("/autoBuyScreen");
    }

    static void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
