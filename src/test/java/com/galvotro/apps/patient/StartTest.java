/*
 * Tests what launching the app shows: the home screen, its licence, EULA, rating and on-sale
 * dialogs, and the screen or dialog behind each home button. launch resolves and builds the
 * launcher activity, shownWithTitle finds a showing alert by title, and TestSupport.click presses
 * a dialog button and then runs the main looper. Within one test, state passes between launches
 * through shared preferences and the app database, so step order matters. For example, a refused
 * EULA is asked again on the next launch, but an accepted one is not.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galvotro.apps.patient.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.galvotro.apps.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The launcher opens the home screen with its licence, EULA and notice dialogs and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Robolectric gives each test a new application, so preferences and database files written in
     * one test do not reach the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Same launcher resolution as StartApp; it returns the controller rather than the activity so
     * a test can later pause and resume the home screen.
     */
    private ActivityController<? extends Activity> launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup();
    }

    /**
     * Returns null when nothing matches; because the loop keeps overwriting found, the last
     * matching dialog in shown order wins when there are several.
     */
    private static AlertDialog shownWithTitle(String title) {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.contentEquals(shadowOf((AlertDialog) dialog).getTitle()))
                found = (AlertDialog) dialog;
        return found;
    }

    private void noMarketCheckDue() {
        // commit writes synchronously, so the next launch reads this time from the PaikaCheck
        // preferences.
        app.getSharedPreferences("PaikaCheck", 0).edit().putLong("datePaika", System.currentTimeMillis()).commit();
    }

    /**
     * The property key is used exactly as the store spells it; closing the store leaves the next
     * launch to open its own connection.
     */
    private void setAvailability(String value) {
        PatientStore store = DatabaseOpener.open(app, "Test", GoogleAnalyticsTracker.getInstance(), "test");
        store.updateProperty("APP_AVAILABLITY_SALE", value, "MARKET");
        store.close();
    }

    @Test
    public void launcherOpensHomeAndTheLicenceRefusalsExitClosesIt() throws Exception {
        Activity home = launch().get();
        assertTrue(home instanceof PatientManagement);
        assertNotNull(home.findViewById(R.id.new_visit_button));

        // The license check in this environment ends in refusal, so each launch shows the
        // not-licensed dialog.
        AlertDialog refusal = shownWithTitle(app.getString(R.string.unlicensed_title));
        assertNotNull("the licence stand-in refuses, so the not-licensed dialog shows", refusal);
        assertEquals(app.getString(R.string.unlicensed_message), shadowOf(refusal).getMessage().toString());
        assertFalse(home.isFinishing());
        // The negative button finishes the home activity.
        click(refusal, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());

        // A second launch in the same test shows the dialog again; its positive button opens the
        // full version's market page and also finishes.
        Activity second = launch().get();
        click(shownWithTitle(app.getString(R.string.unlicensed_title)), AlertDialog.BUTTON_POSITIVE);
        // getNextStartedActivity hands back and removes the most recent start.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(app.getString(R.string.marketUrl) + app.getString(R.string.fullVersionPackage), store.getDataString());
        assertTrue(second.isFinishing());
    }

    @Test
    public void eulaShowsUntilAcceptedAndRefusingClosesTheApp() throws Exception {
        String eula = app.getString(R.string.eulaTitle);
        // Acceptance is kept under eula.accepted.4 in the default preferences; refusing leaves it
        // false.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        Activity first = launch().get();
        AlertDialog dialog = shownWithTitle(eula);
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().length() > 0);
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());
        assertFalse(prefs.getBoolean("eula.accepted.4", false));

        Activity second = launch().get();
        dialog = shownWithTitle(eula);
        assertNotNull("refused, so it asks again", dialog);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("eula.accepted.4", false));
        assertFalse(second.isFinishing());

        // Clearing the record of shown dialogs means the null check below can only be about the
        // third launch.
        ShadowDialog.reset();
        launch();
        assertNull("accepted, so not shown again", shownWithTitle(eula));
    }

    @Test
    public void ratingPromptIsNotAskedAgainOnceRated() throws Exception {
        // With launch_count preset to 5 in the apprater preferences, this launch shows the rating
        // prompt.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 5).commit();
        ActivityController<? extends Activity> home = launch();
        click(shownWithTitle(app.getString(R.string.rate_title)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(AppLinks.appUrl(app), shadowOf(app).getNextStartedActivity().getDataString());
        // Running the resume path again must not show the static AppRater.ratingDialog once the
        // user has rated.
        home.pause().resume();
        assertFalse(AppRater.ratingDialog.isShowing());
    }

    @Test
    public void autoBuyNoticeShowsWhileOnSaleOnceThreeDaysHavePassed() throws Exception {
        // The field is static and outlives each activity, so it is cleared first; otherwise a
        // dialog from an earlier launch could satisfy or fail the checks below.
        HomeNotice.dialog = null;
        noMarketCheckDue();
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        // One day is 86,400,000 ms; each launch date below is set a whole number of days before
        // now.
        long day = 24 * 60 * 60 * 1000L;

        // Four days have passed, but the sale property has not been set yet, so no notice is
        // built.
        rater.edit().putLong("dateLaunch", System.currentTimeMillis() - 4 * day).commit();
        launch();
        assertNull("not on sale", HomeNotice.dialog);

        setAvailability("APP_AVAILABLE");
        // Now on sale, but with only 2 days passed the notice is still held back.
        rater.edit().putLong("dateLaunch", System.currentTimeMillis() - 2 * day).commit();
        launch();
        assertNull("too soon", HomeNotice.dialog);

        // On sale and 4 days passed: the notice is built and shown, so the threshold lies between
        // 2 and 4 days.
        rater.edit().putLong("dateLaunch", System.currentTimeMillis() - 4 * day).commit();
        ActivityController<? extends Activity> home = launch();
        Dialog notice = HomeNotice.dialog;
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        // Buy opens the same full-version market page as the licence dialog.
        notice.findViewById(R.id.notice_buy).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(app.getString(R.string.marketUrl) + app.getString(R.string.fullVersionPackage), store.getDataString());

        // Taking the time just before pressing Later lets the check below prove that dateLaunch
        // was rewritten, not merely left alone.
        long before = System.currentTimeMillis();
        notice.findViewById(R.id.notice_later).performClick();
        // Running the looper lets the dismiss and the preference write take effect before the
        // checks.
        idle();
        assertFalse(notice.isShowing());
        assertTrue("Later restarts the three days", rater.getLong("dateLaunch", 0) >= before);
        // Because dateLaunch is now recent, the resumed screen leaves the notice hidden.
        home.pause().resume();
        assertFalse(HomeNotice.dialog.isShowing());
    }

    @Test
    public void everyHomeButtonOpensItsScreenOrDialog() throws Exception {
        // With the EULA already accepted, no EULA dialog opens, so getLatestAlertDialog below
        // returns each button's own dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("eula.accepted.4", true).commit();
        Activity home = launch().get();

        // Two buttons open SearchPatient; only the new-visit button marks the intent with
        // SearchPatient.NEW_VISIT, as checked below.
        Object[][] screens = {
                { R.id.new_visit_button, SearchPatient.class },
                { R.id.patient_list_button, SearchPatient.class },
                { R.id.new_patient_button, PatientAdd.class },
                { R.id.delinquent_button, BillingMain.class },
                { R.id.backup_button, Backup.class },
                { R.id.restore_button, Restore.class },
                { R.id.import_button, ExportImport.class } };
        for (Object[] row : screens) {
            home.findViewById((Integer) row[0]).performClick();
            // Popping the start right after each click ties each intent to its own row.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(row[0].equals(R.id.new_visit_button), started.getBooleanExtra(SearchPatient.NEW_VISIT, false));
        }

        home.findViewById(R.id.more_apps_button).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(app.getString(R.string.moreAppsUrl), more.getDataString());

        // Each button id maps to the title resource of the dialog it opens; the ICD and CPT
        // buttons share the code lookup title.
        int[][] dialogs = {
                { R.id.calculator_button, R.string.fee_calculator_title },
                { R.id.icd_button, R.string.code_lookup_title },
                { R.id.cpt_button, R.string.code_lookup_title },
                { R.id.estion_button, R.string.report_dialog_title },
                { R.id.tour_button, R.string.home_guide_title },
                { R.id.more_help_button, R.string.tips_title },
                { R.id.upcoming_features_button, R.string.info_dialog_title },
                { R.id.questions_button, R.string.contactUsTitle },
                { R.id.feedback_button, R.string.about_title },
                { R.id.share_button, R.string.tweetUsTitle },
                { R.id.change_password_button, R.string.change_password_title } };
        for (int[] row : dialogs) {
            home.findViewById(row[0]).performClick();
            // The latest alert is the one this click built; dismissing it keeps one dialog showing
            // at a time.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(row[1]), shadowOf(dialog).getTitle().toString());
            dialog.dismiss();
        }
        // No dialog button started an activity, and every earlier start was popped, so nothing is
        // left.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
