/*
 * Inflates the fee calculator layout into a cancelable dialog and wires its calculate button to a
 * FeeCalculateListener. The listener reads the same inflated view. The dialog's Close button only
 * dismisses it, and a page view is recorded once the dialog is shown.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

/**
 * Works out a visit's current balance: last balance + fees - payment.
 */
final class FeeCalculator {

    static void show(Activity activity, GoogleAnalyticsTracker tracker) {
        View view = activity.getLayoutInflater().inflate(R.layout.fee_calculator, null);
        // The listener needs the inflated view because the amount fields live in the dialog's
        // content, not in the activity's layout.
        view.findViewById(R.id.fee_calculate_button).setOnClickListener(new FeeCalculateListener(activity, view));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.fee_calculator_title);
        builder.setCancelable(true);
        builder.setView(view);
        builder.setPositiveButton(R.string.close, new NoOpCloseListener());
        builder.create().show();
        tracker.trackPageView("/feeCalculatorScreen");
    }
}
