/*
 * Shows a cancelable dialog built from the guide's title and message resources, with a Close
 * button that only dismisses it. The tour page view is recorded through the home activity's
 * tracker right after showing.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;

import com.galvotro.apps.R;

/**
 * The tour of the home screen: what each button does.
 */
final class HomeGuide {

    static void show(PatientManagement management) {
        AlertDialog.Builder builder = new AlertDialog.Builder(management);
        builder.setTitle(R.string.home_guide_title);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.close, new NoOpCloseListener());
        builder.setMessage(R.string.home_guide_message);
        builder.create().show();
        management.tracker.trackPageView("/tourScreen");
    }
}
