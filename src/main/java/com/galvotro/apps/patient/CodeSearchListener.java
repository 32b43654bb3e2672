/*
 * Click handler that reads the term field at click time, appends it to a URL prefix taken from a
 * string resource, and starts ACTION_VIEW on the result.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

/**
 * Opens the lookup URL of one kind with the typed code or term appended.
 */
final class CodeSearchListener implements View.OnClickListener {

    final Activity activity;
    final EditText term;
    final int urlRes;

    CodeSearchListener(Activity activity, EditText term, int urlRes) {
        this.activity = activity;
        this.term = term;
        this.urlRes = urlRes;
    }

    public final void onClick(View v) {
        // The term is trimmed and percent-encoded, so typing " J45 9 " appends J45%209. An empty
        // field leaves just the bare prefix.
        String url = activity.getString(urlRes) + Uri.encode(term.getText().toString().trim());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
