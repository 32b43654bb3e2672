/*
 * Dialog button handler that closes its dialog, then blanks both the search text and the location
 * held in the SearchCriteria it was given.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class ClearStateClickListener implements DialogInterface.OnClickListener {
  final SearchCriteria state;

  ClearStateClickListener(SearchCriteria state) {
    this.state = state;
  }

  public final void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();

    this.state.searchText = "";
    this.state.location = "";
  }
}
