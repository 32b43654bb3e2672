package com.galvotro.apps.patient;

import android.view.View;

/**
 * Asks the restore screen for its confirmation.
 */
final class ConfirmRestoreListener implements View.OnClickListener {

    final Restore restore;

    ConfirmRestoreListener(Restore restore) {
        this.restore = restore;
    }

    public final void onClick(View v) {
        restore.confirmRestore();
    }
}
