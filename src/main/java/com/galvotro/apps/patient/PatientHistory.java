/*
 * Shows one patient's visit history as a list and lets the user delete or share a visit, or open
 * help for the screen. onCreate finds the patient id in saved state or the launching intent, wires
 * the buttons and calls loadVisits. loadVisits reads rows from PatientStore into the visits array
 * and gives that array to PatientHistoryAdapter. The visitId field carries the visit chosen in
 * showDeleteConfirm to deleteVisit, which removes that visit and reloads the list. onResume
 * reloads too, and onSaveInstanceState keeps patientId so a recreated screen shows the same
 * patient.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.resources.ResourceIds;
import com.galvotro.apps.resources.ResourceLayouts;
import com.galvotro.apps.resources.ResourceMenus;
import com.galvotro.apps.resources.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

public class PatientHistory extends Activity {

        /**
         * Header text for the context menu that onCreateContextMenu builds from
         * visit_context_menu.
         */
        private static final CharSequence menuTitle = "Update or Delete Visit";

        /**
         * Rebuilt by each loadVisits call and handed to the list adapter; it holds one entry per
         * row of the last query and is an empty array when there are none.
         */
        protected PatientVisit[] visits;

        /**
         * Opened in onCreate and passed to AppLinks.release in onDestroy; every visit read,
         * document read and delete on this screen goes through it.
         */
        PatientStore dataHelper;

        private TextView patientIdView;

        /**
         * Only showVisitOptions assigns this, so the dialog onPause dismisses is the options
         * dialog.
         */
        protected AlertDialog dialog;

        /**
         * Set by showDeleteConfirm and read by deleteVisit, so a delete acts on the visit from the
         * most recent prompt.
         */
        private long visitId;

        private AdView adView;
        /**
         * Device id from Settings.Secure, or "Empty AID" when none is available; it is the label
         * on each event tracked here and is passed to the AppLinks helpers.
         */
        protected String     androidId  = "";
        /**
         * Boxed so that null can mean no id was found in saved state; onCreate then falls back to
         * the intent extras.
         */
        public Long             patientId;
        GoogleAnalyticsTracker tracker;

        /**
         * Load visits for the patient.
         */
        void loadVisits() {

                // Runs from onCreate, onResume and deleteVisit. Each run fetches a fresh cursor
                // and rebuilds the list, so edits made elsewhere show up on return. The rows are
                // copied into visits, and the cursor is closed once read.
                final Cursor c = dataHelper.getVisitListForPatient(patientId);

                final List<PatientVisit> thisVisitList = new ArrayList<PatientVisit>();
                // A null cursor or one with no rows skips the loop, so visits becomes an empty
                // array and the list shows nothing.
                if (c != null && c.moveToFirst())
                        do {
                                final PatientVisit v = new PatientVisit();
                                // These column names must match what getVisitListForPatient
                                // returns. Money fields and dates are read as strings and passed
                                // on unchanged.
                                v.visitId = c.getLong(c.getColumnIndex("_id"));
                                v.patientId = c.getLong(c.getColumnIndex("_pid"));
                                v.details = c.getString(c.getColumnIndex("details"));
                                v.meds = c.getString(c.getColumnIndex("meds"));
                                v.lastBalance = c.getString(c.getColumnIndex("lbal"));
                                v.fees = c.getString(c.getColumnIndex("fees"));
                                v.payment = c.getString(c.getColumnIndex("payment"));
                                v.currentBalance = c.getString(c.getColumnIndex("cbal"));
                                v.date = c.getString(c.getColumnIndex("cdate"));
                                v.notes = c.getString(c.getColumnIndex("notes"));
                                v.apptDate = c.getString(c.getColumnIndex("appt_date"));
                                v.attCount = c.getString(c.getColumnIndex("att_count"));

                                thisVisitList.add(v);
                        } while (c.moveToNext());
                if (c != null)
                        c.close();

                // A new array and a new adapter are built on each call, so the list never sees
                // rows from an earlier query.
                visits = thisVisitList.toArray(new PatientVisit[thisVisitList.size()]);
                final ListView list = (ListView) findViewById(ResourceIds.history_list);
                final PatientHistoryAdapter adapter = new PatientHistoryAdapter(this, this, visits, tracker,
                                "ViewHistory", this.androidId);
                list.setAdapter(adapter);
                // Counted as a page view on every reload, including the reloads from onResume and
                // deleteVisit.
                tracker.trackPageView("/viewHistoryScreen");
        }

        /**
         * Delete a visit
         */
        protected final void deleteVisit() {
                // Deletes by the stored visitId rather than by a parameter, so showDeleteConfirm
                // must have run first.
                dataHelper.deleteVisit(visitId);
                tracker.trackEvent("History", "Delete Visit", this.androidId, 0);
                // Reloading rebuilds visits and the adapter, so the deleted row leaves the list at
                // once.
                loadVisits();

        }

        /**
         * User prompt for confirming the deletion of a visit.
         */
        final void showDeleteConfirm(final long pvid) {
                // Stored before the dialog appears, because ConfirmDeleteListener receives only
                // this activity and not the id.
                this.visitId = pvid;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(ResourceStrings.delete_visit_title);
                // Cancelable, so the back key closes the prompt; visitId stays set but nothing is
                // deleted.
                builder.setCancelable(true);
                builder.setPositiveButton(ResourceStrings.yes, new ConfirmDeleteListener(this));
                builder.setNegativeButton(ResourceStrings.no, new NoOpCancelListener());
                builder.setMessage(ResourceStrings.delete_visit_message);
                builder.create().show();
        }

        /**
         * Sends one visit as HTML text, with its stored documents as attachments, through a
         * chooser. The text from AppLinks.visitToHtml goes through Html.fromHtml so the receiving
         * app gets styled text. ACTION_SEND_MULTIPLE lets EXTRA_STREAM carry a list of URIs, and
         * the list is sent even when it is empty.
         */
        final void shareVisit(final PatientVisit pVisit) {
                String visitsHtml = AppLinks.visitToHtml(pVisit, this, dataHelper);
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("text/html");
                // An empty recipient array leaves the address for the user to fill in.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(ResourceStrings.visit_email_subject));
                Spanned s = Html.fromHtml(visitsHtml);
                intent.putExtra(Intent.EXTRA_TEXT, s);

                Cursor c = dataHelper.getVisitDocuments(pVisit.visitId);
                List<String> images = new ArrayList<String>();
                if (c != null && c.moveToFirst())
                        do {
                                // Each row's docuri value is treated as a file path.
                                final String fileName = c.getString(c.getColumnIndex("docuri"));
                                images.add(fileName);
                        } while (c.moveToNext());
                if (c != null)
                        c.close();

                String[] fileNames = images.toArray(new String[images.size()]);
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (String fileName : fileNames) {
                        if (fileName != null && !"".equalsIgnoreCase(fileName))
                                uris.add(Uri.parse("file://" + fileName));
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                startActivity(Intent.createChooser(intent, "Share using:"));
                tracker.trackEvent("ViewHistory", "sendEmailAttachment", this.androidId, 0);
        }

        protected final void openHistoryHelp() {
                // Help for this screen goes through AppLinks with the screen's page name and the
                // current patientId.
                AppLinks.openForPatient(this, "/viewHistoryScreen", this.patientId, tracker, this.androidId);
        }

        protected final void contactSupport() {
                AppLinks.showError(this, ResourceStrings.history_help_title, ResourceStrings.history_help_message,
                                "ViewHistory", tracker, "Need more info on History", this.androidId);
        }

        /**
         * The dialog is kept in the dialog field so onPause can dismiss it. Its positive button
         * hands this activity to OpenUrlListener.
         */
        protected final void showVisitOptions() {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(ResourceStrings.visit_options_title) + " "
                                + getString(ResourceStrings.visit_options_title_suffix));
                builder.setCancelable(true);
                builder.setPositiveButton(ResourceStrings.visit_options_positive, new OpenUrlListener(this));
                builder.setNegativeButton(ResourceStrings.visit_options_negative, new DismissListener());
                builder.setMessage(ResourceStrings.visit_options_message);
                AlertDialog alert = builder.create();
                alert.show();
                this.dialog = alert;
        }

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Settings.Secure can return null for ANDROID_ID, hence the fallback text below.
                androidId = Secure.getString(getBaseContext().getContentResolver(), Secure.ANDROID_ID);
                if (androidId == null)
                        androidId = "Empty AID";

                tracker = GoogleAnalyticsTracker.getInstance();
                // Started before DatabaseOpener.open and AppLinks.initScreen, because both receive
                // the tracker.
                tracker.start(getString(ResourceStrings.analytics_account), this);

                dataHelper = DatabaseOpener.open(this, "/viewHistoryScreen", tracker, this.androidId);
                AppLinks.initScreen(this, "/viewHistoryScreen", this.dataHelper, tracker, this.androidId);

                // The layout has to be set before the findViewById calls below, which return null
                // without it.
                setContentView(ResourceLayouts.patient_history);
                setTitle(ResourceStrings.app_title);

                // Saved state wins over the launching intent, so a recreated screen keeps the id
                // written in onSaveInstanceState. When extras exist without a _pid key,
                // Bundle.getLong returns 0.
                patientId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_pid");
                if (patientId == null) {
                        final Bundle extras = getIntent().getExtras();
                        patientId = (extras == null) ? null : extras.getLong("_pid");
                }

                patientIdView = (TextView) findViewById(ResourceIds.patient_id_text);
                // The format string receives the boxed id, which is null when the intent has no
                // extras.
                patientIdView.setText(getString(ResourceStrings.patient_id_format, patientId));

                final Button helpButton = (Button) findViewById(ResourceIds.history_help_button);
                helpButton.setOnClickListener(new HistoryHelpListener(this));

                final Button contactSupportButton = (Button) findViewById(ResourceIds.contact_support_button);
                contactSupportButton.setOnClickListener(new ContactSupportListener(this));

                final Button refButton = (Button) findViewById(ResourceIds.reference_button);
                refButton.setOnClickListener(new VisitOptionsListener(this));

                final Button refreshButton = (Button) findViewById(ResourceIds.refresh_button);
                refreshButton.setOnClickListener(new RefreshListener(this));

                final Button actionButton = (Button) findViewById(ResourceIds.action_button);
                actionButton.setOnClickListener(new ActionButtonListener(PatientHistory.this));

                final Button emailButton = (Button) findViewById(ResourceIds.share_button);
                emailButton.setOnClickListener(new EmailVisitListener(this));

                setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
                // First load of the list. onResume follows onCreate and calls loadVisits again, so
                // a fresh start queries twice.
                loadVisits();

                AppLinks.finishScreenSetup(this, tracker, "ViewHistory", dataHelper, this.androidId);
        }

        @Override
        public void onCreateContextMenu(final ContextMenu menu, final View v,
                        final ContextMenu.ContextMenuInfo menuInfo) {
                super.onCreateContextMenu(menu, v, menuInfo);
                final MenuInflater inflater = getMenuInflater();
                inflater.inflate(ResourceMenus.visit_context_menu, menu);
                // The header uses the fixed menuTitle constant rather than a string resource.
                menu.setHeaderTitle(menuTitle);
        }

        @Override
        public boolean onCreateOptionsMenu(final Menu menu) {
                final MenuInflater inflater = getMenuInflater();
                inflater.inflate(ResourceMenus.history, menu);
                // Returning true makes the inflated history menu appear.
                return true;
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Releases the store, the tracker and adView together through AppLinks.
                AppLinks.release(dataHelper, tracker, adView);
        }

        @Override
        public boolean onOptionsItemSelected(final MenuItem item) {
                // AppLinks gets the item first, along with this screen's page name and patient;
                // only items it does not handle reach the framework default.
                if (AppLinks.handleMenuItem(this, item, "/viewHistoryScreen", patientId, dataHelper,
                                tracker, this.androidId))
                        return true;
                return super.onOptionsItemSelected(item);
        }

        @Override
        protected void onPause() {
                super.onPause();
                // dialog is null until showVisitOptions has run at least once.
                if (dialog != null)
                        dialog.dismiss();
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Reloading on resume picks up visits that were added or edited on other screens
                // while this one was paused.
                loadVisits();
        }

        @Override
        protected void onSaveInstanceState(final Bundle outState) {
                super.onSaveInstanceState(outState);
                // onCreate reads this key before it checks the intent, so the same patient returns
                // after the activity is recreated.
                outState.putSerializable("_pid", patientId);
        }

}
