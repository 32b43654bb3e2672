package com.galvotro.apps.patient;

import android.content.Context;
import android.text.TextUtils;

import com.galvotro.apps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The advanced search's criteria: part of the name, part of the address and a visit date
 * ("yyyy-MM-dd"); "" when not set.
 */
final class SearchCriteria {

    final Context context;
    String searchText = "";
    String location = "";
    String visitDate = "";

    SearchCriteria(Context context) {
        this.context = context;
    }

    /** The criteria as the patients list shows them above the results. */
    @Override
    public String toString() {
        List<String> parts = new ArrayList<String>();
        if (searchText.length() > 0)
            parts.add(context.getString(R.string.criteria_name, searchText));
        if (location.length() > 0)
            parts.add(context.getString(R.string.criteria_address, location));
        if (visitDate.length() > 0)
            parts.add(context.getString(R.string.criteria_visit_date, visitDate));
        return TextUtils.join(", ", parts);
    }
}
