/*
 * Click handler that turns each visit in the history screen's list into HTML through
 * AppLinks.visitToHtml, joins them with rule separators, and sends the result as an e-mail body.
 * The stored document paths of the screen's patient are attached as file URIs. The history
 * activity supplies the visits, data helper, patient id, tracker and event label, and one send
 * event is tracked per click.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.galvotro.apps.R;

import java.util.ArrayList;

/**
 * E-mails the patient's whole history: every visit, with all the patient's documents attached.
 */
final class EmailVisitListener implements View.OnClickListener {

    final PatientHistory history;

    EmailVisitListener(PatientHistory history) {
        this.history = history;
    }

    public final void onClick(View v) {
        StringBuilder html = new StringBuilder();
        for (PatientVisit visit : history.visits) {
            // The separator goes only between visits, so one visit gets no rule and three visits
            // get two.
            if (html.length() > 0)
                html.append("<br/><hr/><br/>");
            html.append(AppLinks.visitToHtml(visit, history, history.dataHelper));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
        intent.putExtra(Intent.EXTRA_SUBJECT, history.getString(R.string.history_email_subject));
        // The body is styled text parsed from the markup, not the raw HTML string.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html.toString()));

        Cursor c = history.dataHelper.getVisitDocumentsForPatient(history.patientId);
        // The activity manages the cursor's lifecycle, so it is not closed here.
        history.startManagingCursor(c);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (c != null && c.moveToFirst())
            do {
                String fileName = c.getString(c.getColumnIndex("docuri"));
                if (fileName != null && !"".equals(fileName))
                    uris.add(Uri.parse("file://" + fileName));
            } while (c.moveToNext());
        // The list is put even when it is empty, for example when the cursor is null or the
        // patient has no documents; the mail then has no attachments.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        history.startActivity(Intent.createChooser(intent, history.getString(R.string.email_picker)));
        history.tracker.trackEvent("ViewHistory", "sendHistoryEmail", history.androidId, 0);
    }
}
