/*
 * Dialog button handler with an empty body, for buttons that need no action.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {}
}
