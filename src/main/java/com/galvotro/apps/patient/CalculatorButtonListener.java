/*
 * Click handler that passes the held home activity to PatientManagement's static
 * showFeeCalculator; it keeps no state besides that reference.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * Shows the fee calculator.
 */
final class CalculatorButtonListener implements View.OnClickListener {

    final PatientManagement management;

    CalculatorButtonListener(PatientManagement management) {
        this.management = management;
    }

    public final void onClick(View v) {
        PatientManagement.showFeeCalculator(management);
    }
}
