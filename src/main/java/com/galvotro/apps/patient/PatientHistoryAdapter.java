/*
 * Feeds an array of PatientVisit records to a list: the row count is the array length, each row is
 * inflated from history_row and filled from one visit, and its four buttons get listeners bound to
 * this adapter and that visit. Those listeners reach the host screen through the package-visible
 * activity field. Errors while building a row are caught in getView, reported to the user and to
 * analytics, and answered with a placeholder row.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galvotro.apps.R;

/**
 * Shows the visits of a patient, each row with details, share, edit and remove buttons.
 */
public final class PatientHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Its length is the row count; a null slot produces the placeholder row.
     */
    private PatientVisit[] records;
    private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
    private String category;
    private String label;
    /**
     * Package-visible for the row listeners, several of which cast it to PatientHistory.
     */
    Activity activity;


    public PatientHistoryAdapter(Context context, Activity activity, PatientVisit[] histories
            , com.google.android.apps.analytics.GoogleAnalyticsTracker tracker, String category, String label) {
        this.context = context;
        this.records = histories;
        this.tracker = tracker;
        this.category = category;
        this.label = label;
        this.activity = activity;

    }


    public int getCount() {
        return records.length; //return ListArray Length
    }

    /**
     * Always null, so nothing can fetch a visit through the adapter.
     */
    public Object getItem(int position) {
        return null; //Dummy implementation
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is never reused: a placeholder row is inflated on every call, and a second row
     * on the normal path.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View defaultView = inflater.inflate(R.layout.history_row, parent, false);
        TextView title = (TextView) defaultView.findViewById(R.id.visit_title);

        // This placeholder title is overwritten again in the else branch and in finally.
        title.setText("DEFAULT" + position + "HIS=" + records);

        try {
            // The array is indexed before the bounds check, so a position past the end throws here
            // and takes the catch path; with three records, position 3 is reported as an error
            // rather than reaching the else branch.
            final PatientVisit patientVisit = records[position];
            if (position < getCount() && patientVisit != null) {
                view = inflater.inflate(R.layout.history_row, parent, false);
                TextView dateTxtView = (TextView) view.findViewById(R.id.visit_date);
                dateTxtView.setText(patientVisit.date);

                TextView timeTxtView = (TextView) view.findViewById(R.id.visit_time);
                timeTxtView.setText(patientVisit.apptDate);

                TextView titleTxtView = (TextView) view.findViewById(R.id.visit_title);
                titleTxtView.setText(patientVisit.details);

                TextView desTxtView = (TextView) view.findViewById(R.id.visit_description);
                desTxtView.setText(patientVisit.meds);

                TextView histTxtView = (TextView) view.findViewById(R.id.history_status_update);
                histTxtView.setText(patientVisit.lastBalance);

                TextView notesTxtView = (TextView) view.findViewById(R.id.visit_notes);
                notesTxtView.setText(patientVisit.notes);

                TextView amountTxtView = (TextView) view.findViewById(R.id.visit_amount);
                amountTxtView.setText(patientVisit.payment);

                TextView feeTxtView = (TextView) view.findViewById(R.id.visit_fee);
                feeTxtView.setText(patientVisit.fees);

                TextView balanceTxtView = (TextView) view.findViewById(R.id.visit_balance);
                balanceTxtView.setText(patientVisit.currentBalance);

                TextView historyDetailsTextView = (TextView) view.findViewById(R.id.visit_count);
                historyDetailsTextView.setText("(" + patientVisit.attCount + ")");

                // Each listener captures this adapter and this row's visit.
                Button detailsButton = (Button) view.findViewById(R.id.details);
                detailsButton.setOnClickListener(new HistoryDetailsClickListener(this, patientVisit));

                Button shareButton = (Button) view.findViewById(R.id.share);
                shareButton.setOnClickListener(new HistoryItemClickListener(this, patientVisit));

                Button editButton = (Button) view.findViewById(R.id.edit);
                editButton.setOnClickListener(new EditVisitClickListener(this, patientVisit));

                Button removeButton = (Button) view.findViewById(R.id.remove);
                removeButton.setOnClickListener(new RemoveHistoryClickListener(this, patientVisit));
            } else {
                title.setText("NO DATA FOUND OR POS TOO HIGH" + position);
                view = defaultView;
            }
            if (view == null) {
                view = defaultView;
            }
            return view;
        } catch (Throwable t) {
            String msg = "\n POSITION =" + position + "\n History =" + records;
            msg = AppLinks.describeError(t) + msg;
            AppLinks.showError(activity, R.string.history_error_title, R.string.history_error_message,
                    category, tracker, "5000 - History Error :\n\n" + msg, label);
            tracker.trackEvent(category, "ERR:History:" + t.getMessage(), label
                    , 0);
            tracker.trackEvent(category, "ERR:History:" + AppLinks.deviceInfo(), label
                    , 0);
            view = defaultView;
        } finally {
            // Runs on every path, even after the return in try, but only changes the placeholder's
            // title, which is visible only when the placeholder is the returned row.
            title.setText("NO DATA FOUND FINALLY");
        }

        return view;
    }
}
