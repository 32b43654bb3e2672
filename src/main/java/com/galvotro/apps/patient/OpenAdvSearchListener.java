/*
 * Click handler that starts AdvSearch from the patients list activity, passing no search text or
 * extras along.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens the advanced search from the patients list.
 */
final class OpenAdvSearchListener implements View.OnClickListener {

    final SearchPatient search;

    OpenAdvSearchListener(SearchPatient search) {
        this.search = search;
    }

    @Override
    public final void onClick(View v) {
        search.startActivity(new Intent(search, AdvSearch.class));
    }
}
