/*
 * Dialog button handler that finishes the activity it was built with, whichever button index
 * arrives, so the screen closes together with the dialog.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class CloseActivityListener implements android.content.DialogInterface.OnClickListener {

    final Activity activity;

    CloseActivityListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
