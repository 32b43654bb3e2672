/*
 * Positive-button handler for the info dialog; the empty body means a press only closes the
 * dialog.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class InfoDismissClickListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
    }

    InfoDismissClickListener() {
        super();
    }
}
