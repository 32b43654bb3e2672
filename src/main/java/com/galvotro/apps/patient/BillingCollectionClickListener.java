/*
 * Click handler that starts CollectionReport from the billing screen, with the held BillingMain
 * activity serving as both the intent's context and the launcher.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens today's collection report.
 */
final class BillingCollectionClickListener implements View.OnClickListener {

    final BillingMain billing;

    BillingCollectionClickListener(BillingMain billing) {
        this.billing = billing;
    }

    public final void onClick(View v) {
        billing.startActivity(new Intent(billing, CollectionReport.class));
    }
}
