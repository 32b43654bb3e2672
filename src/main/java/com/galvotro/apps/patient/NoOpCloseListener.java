/*
 * Dialog button handler whose click method is empty, so pressing it performs no action.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class NoOpCloseListener implements DialogInterface.OnClickListener {
  public final void onClick(DialogInterface dialog, int which) {
  }
}
