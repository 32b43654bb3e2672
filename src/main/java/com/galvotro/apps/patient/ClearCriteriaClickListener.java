package com.galvotro.apps.patient;

import android.view.View;

/**
 * Clear button of the advanced search: asks before clearing the name and address.
 */
final class ClearCriteriaClickListener implements View.OnClickListener {

    final AdvSearch search;

    ClearCriteriaClickListener(AdvSearch search) {
        this.search = search;
    }

    @Override
    public final void onClick(View v) {
        search.confirmClear();
    }
}
