/*
 * Click handler that starts BalanceReport from the billing screen, with the held BillingMain
 * activity serving as both the intent's context and the launcher.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens the balances-due report.
 */
final class BillingBalanceClickListener implements View.OnClickListener {

    final BillingMain billing;

    BillingBalanceClickListener(BillingMain billing) {
        this.billing = billing;
    }

    public final void onClick(View v) {
        billing.startActivity(new Intent(billing, BalanceReport.class));
    }
}
