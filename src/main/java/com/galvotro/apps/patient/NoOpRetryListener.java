/*
 * Dialog button handler whose empty onClick leaves the dialog's default handling alone.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class NoOpRetryListener implements DialogInterface.OnClickListener {
  public final void onClick(DialogInterface dialog, int which) {
  }
}
