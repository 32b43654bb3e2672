/*
 * Dialog button handler with an empty body; presses are accepted and ignored.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class NoOpDismissListener implements DialogInterface.OnClickListener {

  public final void onClick(DialogInterface dialog, int id) {}
}
