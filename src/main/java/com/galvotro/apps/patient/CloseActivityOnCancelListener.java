/*
 * Finishes the held activity when a dialog is cancelled, for example with the back key, matching
 * what CloseActivityListener does for a button press.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class CloseActivityOnCancelListener
    implements android.content.DialogInterface.OnCancelListener {

    final Activity activity;

    CloseActivityOnCancelListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
