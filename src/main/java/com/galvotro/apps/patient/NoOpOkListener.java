/*
 * Dialog button handler that does nothing when its button is pressed.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class NoOpOkListener implements DialogInterface.OnClickListener {

  public final void onClick(DialogInterface dialog, int id) {}
}
