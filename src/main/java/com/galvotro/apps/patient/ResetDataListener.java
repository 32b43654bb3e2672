/*
 * Holds one activity, fixed at construction, and on any press of its dialog's button passes that
 * activity to AppLinks.dismissDialogs.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class ResetDataListener implements DialogInterface.OnClickListener {
  final Activity activity;

  ResetDataListener(Activity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int whichButton) {
    // Only dismisses the activity's dialogs through AppLinks.
    AppLinks.dismissDialogs(this.activity);
  }
}
