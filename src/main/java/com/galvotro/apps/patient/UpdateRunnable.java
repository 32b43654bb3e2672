package com.galvotro.apps.patient;

import com.galvotro.apps.R;

/**
 * Stops the licence spinner and says that the check could not be completed.
 */
final class UpdateRunnable implements Runnable {

    final PatientManagement management;

    UpdateRunnable(PatientManagement management) {
        this.management = management;
    }

    public final void run() {
        management.setProgressBarIndeterminateVisibility(false);
        AppLinks.showMessage(management, R.string.license_check_title, R.string.license_check_failed);
    }
}
