/*
 * Click handler that passes the held home activity to PatientManagement's static openBilling; that
 * method decides what opens.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Opens the billing screen: balances due and collections.
 */
final class DelinquentButtonListener implements View.OnClickListener {

    final PatientManagement management;

    DelinquentButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        PatientManagement.openBilling(management);
    }
}
