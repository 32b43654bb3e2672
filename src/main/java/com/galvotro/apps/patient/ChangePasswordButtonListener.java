/*
 * Click handler that builds a cancelable dialog on the home activity around a fresh password field
 * and shows it at once. The same EditText goes to SavePasswordListener, which reads it only when
 * OK is pressed, while Cancel gets a listener that does nothing.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.galvotro.apps.R;

/**
 * Asks for a new password; SavePasswordListener stores it.
 */
final class ChangePasswordButtonListener implements View.OnClickListener {

    final PatientManagement management;

    ChangePasswordButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        EditText password = new EditText(management);
        password.setHint(R.string.change_password_hint);
        // Android applies the password variation only together with the text class, and the
        // combination masks the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(management);
        builder.setTitle(R.string.change_password_title);
        builder.setCancelable(true);
        builder.setView(password);
        builder.setPositiveButton(R.string.ok, new SavePasswordListener(management, password));
        builder.setNegativeButton(R.string.cancel, new NoOpCancelListener());
        builder.create().show();
        // The page view is recorded when the dialog opens, whether or not a password is later
        // saved.
        management.tracker.trackPageView("/changePasswordScreen");
    }
}
