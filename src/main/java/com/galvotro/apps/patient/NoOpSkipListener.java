/*
 * Dialog button handler whose onClick has no body, so any press is ignored.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class NoOpSkipListener implements DialogInterface.OnClickListener {

  public final void onClick(DialogInterface dialog, int id) {}
}
