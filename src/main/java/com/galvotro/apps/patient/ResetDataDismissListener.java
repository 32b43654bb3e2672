/*
 * Dialog button handler that ignores which button was pressed and asks AppLinks to dismiss the
 * dialogs of the activity it was built with.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class ResetDataDismissListener implements DialogInterface.OnClickListener {
  final Activity activity;

  ResetDataDismissListener(Activity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int whichButton) {
    AppLinks.dismissDialogs(this.activity);
  }
}
