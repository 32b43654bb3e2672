/*
 * Home screen of the app: it counts patients and visits for analytics, shows startup prompts and
 * wires each home button to its own listener class. onCreate opens the PatientStore, reads the two
 * totals, runs the AppLinks startup tasks and prompts, then sets the layout and attaches the
 * listeners. The static helpers take the activity as an argument so listener objects that hold it
 * can call them. postResult and postUpdate pass work to the handler that onCreate creates near its
 * end. onPause dismisses prompts that onCreate and onResume may show, and onDestroy releases the
 * store and tracker.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.resources.ResourceIds;
import com.galvotro.apps.resources.ResourceLayouts;
import com.galvotro.apps.resources.ResourceMenus;
import com.galvotro.apps.resources.ResourceStrings;

public class PatientManagement extends Activity {

        /**
         * Opened in onCreate and shared with the AppLinks startup, notice and release calls.
         */
        PatientStore dataHelper;

        private AdView adView;

        GoogleAnalyticsTracker tracker;

        private com.google.android.a.a.m licenseCallback;

        private com.google.android.a.a.i licenseChecker;


        /**
         * Device id from Settings.Secure; it is used as the label of tracked events and passed to
         * the helpers.
         */
        String androidId = "";

        /**
         * Created in onCreate on the thread running it. postResult and postUpdate dereference it,
         * so they may only be called after that point.
         */
        Handler handler;

        /**
         * Posts a ResultRunnable to the handler, so code on another thread can report a boolean
         * result that then runs on the handler's thread.
         */
        static void postResult(PatientManagement management, boolean result) {
                management.handler.post(new ResultRunnable(management, result));
        }

        /**
         * This and the other one-line static helpers down to openBilling take the activity as
         * their only argument, so listener objects holding the activity can reach these screens.
         */
        static void openLink(PatientManagement management) {
                AppLinks.openLink(management);
        }

        /**
         * Builds the about dialog from the app title, the version from AppLinks.getVersion, fixed
         * contact lines and the about_footer resource. The page view is counted when the dialog is
         * built, not when it is closed.
         */
        static void showAbout(PatientManagement management) {
                AlertDialog.Builder builder = new AlertDialog.Builder(management);
                builder.setTitle(ResourceStrings.about_title);
                builder.setCancelable(true);
                builder.setPositiveButton(ResourceStrings.ok, new NoOpOkListener());
                management.tracker.trackPageView("/aboutScreen");
                String version = AppLinks.getVersion(management, "ABOUT", management.tracker, "00ABOUT");
                String appTitle = management.getString(ResourceStrings.app_title);
                // With the pieces joined, the message reads the title, then Version followed by
                // two spaces and the version, then a blank line before the contact lines.
                String versionLine = "  " + version + "\n";
                builder.setMessage(appTitle + "\nVersion" + versionLine
                                + "\nDeveloper  Northwind Software, LLC\nhttp://www.northwind.example\nsupport@northwind.example\n\n"
                                + management.getString(ResourceStrings.about_footer));
                builder.create().show();
        }

        static void showGuide(PatientManagement management) {
                HomeGuide.show(management);
        }

        static void showCodeLookup(PatientManagement management) {
                CodeLookup.show(management, management.tracker);
        }

        static void showFeeCalculator(PatientManagement management) {
                FeeCalculator.show(management, management.tracker);
        }

        static void showReport(PatientManagement management) {
                ReportDialog.show(management, management.tracker);
        }

        static void showTips(PatientManagement management) {
                TipsDialog.show(management, management.tracker);
        }

        static void openBilling(PatientManagement management) {
                // Billing opens as its own activity, and this screen stays beneath it on the back
                // stack.
                management.startActivity(new Intent(management, BillingMain.class));
        }

        static void postUpdate(PatientManagement management) {
                // Like postResult, this only queues a runnable on the handler, so UpdateRunnable
                // runs on the handler's thread, not the caller's.
                management.handler.post(new UpdateRunnable(management));
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Must be requested before setContentView, which comes later in this method. It
                // enables the title-bar spinner that is switched on before the license call.
                requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

                androidId = Secure.getString(getBaseContext().getContentResolver(), Secure.ANDROID_ID);

                tracker = GoogleAnalyticsTracker.getInstance();
                tracker.start(getString(ResourceStrings.analytics_account), this);

                // Both totals start at 0. The tracking calls and the welcome check see 0 for any
                // count that could not be read.
                long pTotal = 0;
                long tTotal = 0;
                try {
                        dataHelper = DatabaseOpener.open(getBaseContext(), "HomeScreen", tracker, this.androidId);

                        // Get the total number of patients.
                        final Cursor c = dataHelper.countPatients();
                        // A managed cursor is tied to this activity's lifecycle, so it is not
                        // closed by hand here.
                        startManagingCursor(c);
                        // getColumnIndexOrThrow throws when the total column is missing, and that
                        // failure lands in the catch below.
                        pTotal = c.getLong(c.getColumnIndexOrThrow("total"));

                        // Get the total number of visits.
                        final Cursor d = dataHelper.countVisits();
                        startManagingCursor(d);
                        tTotal = d.getLong(d.getColumnIndexOrThrow("total"));

                } catch (Throwable e) {
                        tracker.trackEvent("Home", "ERROR", this.androidId, 1);
                }
                // Each total is sent as the event value, cast to int, and the action label carries
                // the app version.
                tracker
                                .trackEvent("Total Patients", "Total Patients:" + AppLinks.getVersion(this, "HomeScreen", tracker, this.androidId),
                                                this.androidId, (int) pTotal);
                tracker.trackEvent("Total Visits", "Total Visits:" + AppLinks.getVersion(this, "HomeScreen", tracker, this.androidId),
                                this.androidId, (int) tTotal);

                // These prompts are requested before the layout is set. onPause later dismisses
                // the rating and announcement dialogs when they are showing.
                AppLinks.runStartupTasks(this, "HomeScreen", dataHelper, tracker, this.androidId);

                AppRater.showRatingPrompt(this, tracker, this.androidId);

                Announcement.show(this, tracker, this.androidId);

                // The welcome dialog appears only when at least one patient was counted, so a
                // count of 0, including after a failed read, skips it.
                if (pTotal >= 1) {
                        WelcomeDialog.show(this);
                }

                AppLinks.initScreen(this, "HomeScreen", this.dataHelper, tracker, this.androidId);

                // The layout is set only after the window feature request and the startup prompts,
                // and the findViewById calls below depend on it.
                setContentView(ResourceLayouts.patient_management);
                tracker.trackPageView("HomeScreen");

                AppLinks.finishScreenSetup(this, tracker, "Home", dataHelper, this.androidId);

                // Each home button gets its own listener class, and each listener receives this
                // activity.
                final Button newVisitButton = (Button) findViewById(ResourceIds.new_visit_button);
                newVisitButton.setOnClickListener(new NewVisitButtonListener(this));

                final Button patientListButton = (Button) findViewById(ResourceIds.patient_list_button);
                patientListButton.setOnClickListener(new PatientListButtonListener(this));

                final Button newPatientButton = (Button) findViewById(ResourceIds.new_patient_button);
                newPatientButton.setOnClickListener(new NewPatientButtonListener(this));

                final Button backupButton = (Button) findViewById(ResourceIds.backup_button);
                backupButton.setOnClickListener(new BackupButtonListener(this));

                final Button calculatorButton = (Button) findViewById(ResourceIds.calculator_button);
                calculatorButton.setOnClickListener(new CalculatorButtonListener(this));

                final Button deliButton = (Button) findViewById(ResourceIds.delinquent_button);
                deliButton.setOnClickListener(new DelinquentButtonListener(this));

                final Button helpButton = (Button) findViewById(ResourceIds.more_help_button);
                helpButton.setOnClickListener(new HelpButtonListener(this));

                final Button tourButton = (Button) findViewById(ResourceIds.tour_button);
                tourButton.setOnClickListener(new TourButtonListener(this));

                final Button icdButton = (Button) findViewById(ResourceIds.icd_button);
                icdButton.setOnClickListener(new IcdButtonListener(this));

                final Button importButton = (Button) findViewById(ResourceIds.import_button);
                importButton.setOnClickListener(new ImportButtonListener(this));

                final Button moreAppButton = (Button) findViewById(ResourceIds.more_apps_button);
                moreAppButton.setOnClickListener(new MoreAppsButtonListener(this));

                final Button cptButton = (Button) findViewById(ResourceIds.cpt_button);
                cptButton.setOnClickListener(new CptButtonListener(this));

                final Button reportsButton = (Button) findViewById(ResourceIds.estion_button);
                reportsButton.setOnClickListener(new ReportsButtonListener(this));

                final Button feedbackButton = (Button) findViewById(ResourceIds.feedback_button);
                feedbackButton.setOnClickListener(new FeedbackButtonListener(this));

                final Button upcomingFeatures = (Button) findViewById(ResourceIds.upcoming_features_button);
                upcomingFeatures.setOnClickListener(new UpcomingFeaturesButtonListener(this));

                final Button questionsComplaints = (Button) findViewById(ResourceIds.questions_button);
                questionsComplaints.setOnClickListener(new QuestionsButtonListener(this));

                final Button shareApp = (Button) findViewById(ResourceIds.share_button);
                shareApp.setOnClickListener(new ShareAppButtonListener(this));

                final Button restore = (Button) findViewById(ResourceIds.restore_button);
                restore.setOnClickListener(new RestoreButtonListener(this));

                final Button changePassword = (Button) findViewById(ResourceIds.change_password_button);
                changePassword.setOnClickListener(new ChangePasswordButtonListener(this));

                // Created before the callback is built and the check below starts, so postResult
                // and postUpdate have a handler to post to.
                handler = new Handler();

                licenseCallback = new LicenseCallbackImpl(this);

                final com.google.android.a.a.a_2 obfuscator = new com.google.android.a.a.a_2(ReportRanges.encodedKeyBytes,
                                getPackageName(), this.androidId);

                licenseChecker = new com.google.android.a.a.i(this, new com.google.android.a.a.t(this, obfuscator),
                                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiilQS8RBvy2391U9ivPV7tmgXuP2JiyG79CyEzl9cYtmN5PedU3rFT/moU1DonxSzWAt8A4kOFaymMiVqoEB3qLnvp8w/FQrVt+iHWnJcmcEVafNrZsspwSnv/NvPOUsEpp6YWYWfjnbtXAvWX7CraGGXo+H2m+kbeRG14oyQpYZaCRD3SddrA7RMobsg0bJcB45uwNDdRfQgB1XkPaH3gkD26w0Mgu5rS5OwYgYeSpkCJsAmGUHHa2UX2U/csClw+ae//5GQGiyKjFficBpItLo2unZSrAlRRAnMGDx/VTEMFi3HSmKpxxWpQeJgJeLSD6ZkGblVSCN8QAG02rFtwIDAQAB");

                // The license check only runs when enabled in the string resources.
                if ("1".equalsIgnoreCase(getString(ResourceStrings.license_check_enabled))) {
                        // Turns on the title-bar spinner, enabled by the window feature request at
                        // the top of onCreate, just before the call below.
                        setProgressBarIndeterminateVisibility(true);

                        licenseChecker.a(licenseCallback);
                }

                // The launch is recorded only after the layout and every button listener are in
                // place.
                AppLinks.recordLaunch(this, "HomeScreen", tracker, this.androidId);

                // onResume runs the same notice check, and onResume follows onCreate, so on a
                // fresh start the check runs twice.
                if (AppLinks.shouldShowNotice(this, "HomeScreen", dataHelper, tracker, this.androidId)) {
                        HomeNotice.show(this, tracker, this.androidId);
                }

        }

        @Override
        public boolean onCreateOptionsMenu(final Menu menu) {
                final MenuInflater inflater = getMenuInflater();
                inflater.inflate(ResourceMenus.home, menu);
                return true;
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Releases the store, the tracker and adView through AppLinks before the checker
                // is handled.
                AppLinks.release(dataHelper, tracker, adView);

                // The null check covers a destroy that happens before onCreate reached the
                // assignment.
                if (licenseChecker != null)
                        licenseChecker.a();
        }

        @Override
        public boolean onOptionsItemSelected(final MenuItem item) {
                // Uses the two-argument AppLinks.handleMenuItem, unlike the history screen, which
                // also passes its page name and patient.
                if (AppLinks.handleMenuItem(this, item))
                        return true;
                return super.onOptionsItemSelected(item);
        }

        @Override
        protected void onPause() {
                super.onPause();
                // The static dialog fields on AppRater and Announcement are checked for null
                // before dismissing, so a pause with no prompt on screen does nothing.
                HomeNotice.dismiss();
                if (AppRater.ratingDialog != null) {
                        AppRater.ratingDialog.dismiss();
                }
                if (Announcement.dialog != null) {
                        Announcement.dialog.dismiss();
                }
        }

        @Override
        protected void onResume() {
                super.onResume();
                // The notice, rating and announcement prompts are requested again on each return
                // to the foreground; whether they actually show is left to those helpers.
                if (AppLinks.shouldShowNotice(this, "HomeScreen", dataHelper, tracker, this.androidId)) {
                        HomeNotice.show(this, tracker, this.androidId);
                }
                AppRater.showRatingPrompt(this, tracker, this.androidId);
                Announcement.show(this, tracker, this.androidId);
        }

        @Override
        protected void onSaveInstanceState(final Bundle outState) {
                // No fields are added to the bundle; this screen keeps no per-instance data to
                // restore.
                super.onSaveInstanceState(outState);
        }

}
