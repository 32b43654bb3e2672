/*
 * Click handler that starts the MoreCollectionReportForm activity from the billing screen, with
 * the held BillingMain activity serving as both the intent's context and the launcher.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens the collection report for a date range.
 */
final class BillingMoreCollectionClickListener implements View.OnClickListener {

    final BillingMain billing;

    BillingMoreCollectionClickListener(BillingMain billing) {
        this.billing = billing;
    }

    public final void onClick(View v) {
        billing.startActivity(new Intent(billing, MoreCollectionReportForm.class));
    }
}
