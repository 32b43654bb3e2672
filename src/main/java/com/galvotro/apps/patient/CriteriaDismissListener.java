package com.galvotro.apps.patient;

import android.content.DialogInterface;

/**
 * Shows the criteria in the form again once the clear dialog has closed, cleared or not.
 */
final class CriteriaDismissListener implements DialogInterface.OnDismissListener {

    final AdvSearch search;

    CriteriaDismissListener(AdvSearch search) {
        this.search = search;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        search.showCriteria();
    }
}
