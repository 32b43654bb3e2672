/*
 * Copies the picked year, month and day into the AdvSearch fields, then calls update once all
 * three are set. The month is the picker's zero-based value, stored unchanged.
 */
package com.galvotro.apps.patient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class SearchDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {

    final AdvSearch search;

    SearchDateSetListener(AdvSearch search) {
        super();
        this.search = search;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int year, int month, int day) {
        search.year = year;
        search.month = month;
        search.day = day;
        search.update();
    }
}
