/*
 * Dialog button handler that ignores the dialog and the button and does nothing.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
  public final void onClick(DialogInterface dialog, int id) {
  }
}
