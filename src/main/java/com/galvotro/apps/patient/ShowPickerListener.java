package com.galvotro.apps.patient;

import android.app.Activity;
import android.view.View;

/**
 * Opens the screen's date or time picker: the dialog with the given id from its onCreateDialog.
 */
final class ShowPickerListener implements View.OnClickListener {

    final Activity activity;
    final int dialogId;

    ShowPickerListener(Activity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(dialogId);
    }
}
