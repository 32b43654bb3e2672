/*
 * View click handler that passes every click straight to the Backup screen's confirmBackup step.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class BackupClickListener implements View.OnClickListener {
  final Backup backup;

  BackupClickListener(Backup backup) {
    this.backup = backup;
  }

  public final void onClick(View v) {
    this.backup.confirmBackup();
  }

}
