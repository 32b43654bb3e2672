/*
 * Inflates the code lookup layout into a cancelable dialog whose two buttons share one term field.
 * Each button gets its own CodeSearchListener, differing only in the URL resource, ICD or CPT. The
 * dialog's Close button only dismisses it, and the page view is tracked as soon as the dialog is
 * shown.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

/**
 * Looks a code or term up as ICD or CPT in the browser.
 */
final class CodeLookup {

    static void show(Activity activity, GoogleAnalyticsTracker tracker) {
        // The view is inflated with no parent because the AlertDialog, not the activity's layout,
        // hosts it.
        View view = activity.getLayoutInflater().inflate(R.layout.code_lookup, null);
        EditText term = (EditText) view.findViewById(R.id.code_term);
        view.findViewById(R.id.code_icd_button).setOnClickListener(
                new CodeSearchListener(activity, term, R.string.icd_lookup_url));
        view.findViewById(R.id.code_cpt_button).setOnClickListener(
                new CodeSearchListener(activity, term, R.string.cpt_lookup_url));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.code_lookup_title);
        builder.setCancelable(true);
        builder.setView(view);
        builder.setPositiveButton(R.string.close, new NoOpCloseListener());
        builder.create().show();
        tracker.trackPageView("/codeLookupScreen");
    }
}
