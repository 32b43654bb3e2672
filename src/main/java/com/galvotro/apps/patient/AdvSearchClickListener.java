/*
 * Turns the advanced-search form into a search. A non-empty query opens SearchPatient with the
 * query and a printable form of the criteria. An empty query launches nothing and shows an alert
 * instead.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.galvotro.apps.res.ResourceStrings;

final class AdvSearchClickListener implements View.OnClickListener {
  final AdvSearch search;

  AdvSearchClickListener(AdvSearch search) {
    this.search = search;
  }

  public final void onClick(View v) {
    String query = this.search.buildQuery();
    // An empty string means the form produced no conditions, so there is nothing to search for.
    if (query.length() > 0) {
      Intent intent =  new Intent(this.search, SearchPatient.class);
      intent.putExtra("ADV_SEARCH", query);
      intent.putExtra(ReportRanges.displayCriteriaKey, this.search.criteria.toString());
      this.search.startActivity(intent);
    } else
        new AlertDialog.Builder(this.search).setTitle(ResourceStrings.advSearchEmpty).show();
  }

}
