/*
 * Negative-button handler for the share dialog; its empty body means a press only closes the
 * dialog.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class GPlusDismissClickListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
    }

    GPlusDismissClickListener() {
        super();
    }
}
