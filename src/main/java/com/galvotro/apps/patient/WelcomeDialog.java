/*
 * Shows a cancelable welcome message with one Close button; unlike the other dialogs, it logs no
 * page view.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvotro.apps.R;

/**
 * The welcome shown on the home screen once patients exist.
 */
final class WelcomeDialog {

    static void show(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.welcome_title);
        builder.setCancelable(true);
        // The close listener does nothing more; the button press itself dismisses the dialog.
        builder.setPositiveButton(R.string.close, new NoOpCloseListener());
        builder.setMessage(R.string.welcome_message);
        builder.create().show();
    }
}
