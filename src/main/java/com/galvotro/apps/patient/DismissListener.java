/*
 * Dialog button handler whose only action is to close the dialog it belongs to.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
