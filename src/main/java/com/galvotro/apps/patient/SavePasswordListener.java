package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galvotro.apps.R;

/**
 * Stores the typed password as the "PASSWORD" setting of app_props.
 */
final class SavePasswordListener implements DialogInterface.OnClickListener {

    final PatientManagement management;
    final EditText password;

    SavePasswordListener(PatientManagement management, EditText password) {
        this.management = management;
        this.password = password;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String value = password.getText().toString();
        PatientStore store = management.dataHelper;
        // The update changes no row when the setting was never stored.
        if (!store.updateProperty("PASSWORD", value, "SETTINGS"))
            store.insertProperty("PASSWORD", value, "SETTINGS");
        management.tracker.trackEvent("Home", "ChangePassword", management.androidId, 0);
        AppLinks.showMessage(management, R.string.change_password_title, R.string.password_saved);
    }
}
