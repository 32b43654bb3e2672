/*
 * Robolectric tests that open the home activity, PatientManagement, as a launcher start and drive
 * its buttons and options menu. They check the dialogs the buttons raise and the intents those
 * dialogs hand on. Each test clicks a view, takes the newest AlertDialog, and follows the activity
 * intents the application recorded, unwrapping chooser intents to their inner send intent. The
 * password test reads the stored value back through a separately opened PatientStore, and the last
 * test reaches an error dialog through the Restore activity.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galvotro.apps.patient.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galvotro.apps.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen's extras, its options menu, and the e-mail of an error dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The Robolectric application, used as the context for preferences, strings and the record of
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PatientManagement home;

    @Before
    public void openHome() {
        // Both preference writes come before buildActivity, so the values are already present when
        // setup runs the activity's creation callbacks; commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("eula.accepted.4", true).commit();
        // The second preference file and key are used as they stand; the value stored is the
        // current time in milliseconds.
        app.getSharedPreferences("PaikaCheck", 0).edit().putLong("datePaika", System.currentTimeMillis()).commit();
        // setup takes the activity through create, start and resume, so its views exist and can be
        // clicked.
        home = Robolectric.buildActivity(PatientManagement.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * Returns the newest AlertDialog shown in this test, so if the click raises none it returns an
     * older dialog, or null when none was shown.
     */
    private AlertDialog press(int buttonId) {
        home.findViewById(buttonId).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Each call removes the intent it returns from the recorded queue, so consecutive calls step
     * through the started activities in order and return null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Fails unless the outer intent is a chooser wrapping a send intent, then returns the wrapped
     * intent for checks on its extras.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        return inner;
    }

    @Test
    public void codeLookupOpensIcdAndCptSearchesForTheTypedTerm() {
        AlertDialog dialog = press(R.id.icd_button);
        ((EditText) dialog.findViewById(R.id.code_term)).setText("  E11.9 diabetes ");
        // The term is typed with spaces around it; the expected URL is the lookup base followed by
        // the trimmed term with its inner space encoded, so "  E11.9 diabetes " becomes
        // "E11.9%20diabetes".
        dialog.findViewById(R.id.code_icd_button).performClick();
        Intent icd = nextStarted();
        assertEquals(Intent.ACTION_VIEW, icd.getAction());
        assertEquals(app.getString(R.string.icd_lookup_url) + "E11.9%20diabetes", icd.getDataString());

        // The same dialog stays usable for the second button, which uses the CPT base URL with the
        // same encoded term.
        dialog.findViewById(R.id.code_cpt_button).performClick();
        Uri cpt = nextStarted().getData();
        assertEquals(app.getString(R.string.cpt_lookup_url) + "E11.9%20diabetes", cpt.toString());
    }

    @Test
    public void feeCalculatorAddsFeesToLastBalanceLessPaymentAndSaysWhenNotANumber() {
        // The result view is read after each calculation.
        AlertDialog dialog = press(R.id.calculator_button);
        TextView result = (TextView) dialog.findViewById(R.id.fee_result);
        ((EditText) dialog.findViewById(R.id.fee_last_balance)).setText("100.50");
        ((EditText) dialog.findViewById(R.id.fee_fees)).setText("40");
        ((EditText) dialog.findViewById(R.id.fee_payment)).setText("25.25");
        // Last balance plus fees minus payment: 100.50 + 40 - 25.25 gives 115.25.
        dialog.findViewById(R.id.fee_calculate_button).performClick();
        assertEquals(app.getString(R.string.fee_result, "115.25"), result.getText().toString());

        ((EditText) dialog.findViewById(R.id.fee_last_balance)).setText("");
        ((EditText) dialog.findViewById(R.id.fee_payment)).setText("60");
        // With the balance empty and a payment of 60, 0 + 40 - 60 gives -20, shown without a
        // decimal part.
        dialog.findViewById(R.id.fee_calculate_button).performClick();
        assertEquals("an empty field counts as 0", app.getString(R.string.fee_result, "-20"), result.getText().toString());

        ((EditText) dialog.findViewById(R.id.fee_fees)).setText("ten");
        // A fee that is not a number yields the not-a-number message instead of a figure.
        dialog.findViewById(R.id.fee_calculate_button).performClick();
        assertEquals(app.getString(R.string.fee_not_a_number), result.getText().toString());
        // The dialog stays open after the bad input.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void reportsDialogOpensTomorrowsAndTheWeeksAppointmentsAndBilling() {
        // The INC_APPT value each list item must send: item 0 asks for 1 day, item 1 for 7; the
        // default of -1 below exposes a missing extra.
        int[] days = { 1, 7 };
        for (int which = 0; which < 2; which++) {
            // The reports list dialog is raised again for each item before that item is clicked.
            shadowOf(press(R.id.estion_button)).clickOnItem(which);
            Intent report = nextStarted();
            assertEquals(ApptReport.class.getName(), report.getComponent().getClassName());
            assertEquals(days[which], report.getIntExtra("INC_APPT", -1));
        }
        // The third item opens the billing screen instead of an appointment report.
        shadowOf(press(R.id.estion_button)).clickOnItem(2);
        assertEquals(BillingMain.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutShareAndQuestionsShowTheirTextAndHandOnTheirIntents() {
        // The about message must start with the title, a newline, "Version" and two spaces, the
        // version AppLinks.getVersion gives for this activity and its tracker, and a newline, and
        // must end with the footer text.
        String about = shadowOf(press(R.id.feedback_button)).getMessage().toString();
        assertTrue(about, about.startsWith(app.getString(R.string.app_title) + "\nVersion  "
                + AppLinks.getVersion(home, "Test", home.tracker, "test") + "\n"));
        assertTrue(about.endsWith(app.getString(R.string.about_footer)));

        // These three dialogs are only required to show some message.
        assertTrue(shadowOf(press(R.id.upcoming_features_button)).getMessage().length() > 0);
        assertTrue(shadowOf(press(R.id.tour_button)).getMessage().length() > 0);
        assertTrue(shadowOf(press(R.id.more_help_button)).getMessage().length() > 0);

        // Accepting the share dialog must start a chooser around a plain-text send whose text
        // holds the market URL followed by this package name, and the app title.
        click(press(R.id.share_button), AlertDialog.BUTTON_POSITIVE);
        Intent share = chosen(nextStarted());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(app.getString(R.string.marketUrl) + app.getPackageName()));
        assertTrue(text.contains(app.getString(R.string.app_title)));

        // Accepting the questions dialog must start a mail chooser whose first recipient is the
        // support address, with the contact subject.
        click(press(R.id.questions_button), AlertDialog.BUTTON_POSITIVE);
        Intent mail = chosen(nextStarted());
        assertEquals(app.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getString(R.string.contact_us_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Reads every PASSWORD property as "type:value"; the array is sized from the row count, so a
     * second stored row would show up as a second entry.
     */
    private String[] storedPasswords() {
        PatientStore store = DatabaseOpener.open(app, "Test", GoogleAnalyticsTracker.getInstance(), "test");
        Cursor c = store.getPropertyByName("PASSWORD");
        String[] values = new String[c.getCount()];
        // A new cursor sits before its first row, so moveToNext visits each row exactly once.
        for (int i = 0; c.moveToNext(); i++)
            values[i] = c.getString(c.getColumnIndexOrThrow("prop_type")) + ":" + c.getString(c.getColumnIndexOrThrow("prop_value"));
        // The cursor is closed before the store it came from.
        c.close();
        store.close();
        return values;
    }

    /**
     * The password dialog's custom view is the text field the new value is typed into; accepting
     * it must raise a confirmation dialog with the saved message.
     */
    private void changePassword(String password) {
        AlertDialog dialog = press(R.id.change_password_button);
        ((EditText) shadowOf(dialog).getView()).setText(password);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.password_saved), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void changePasswordStoresThePasswordSettingThenReplacesIt() {
        // The password is stored with type SETTINGS, and a second change replaces it rather than
        // adding a row; the space inside the new value is kept.
        changePassword("s3cret");
        assertEquals("[SETTINGS:s3cret]", java.util.Arrays.toString(storedPasswords()));
        changePassword("n3w pass");
        assertEquals("[SETTINGS:n3w pass]", java.util.Arrays.toString(storedPasswords()));

        // Cancelling the dialog must leave the stored password as it was.
        click(press(R.id.change_password_button), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("[SETTINGS:n3w pass]", java.util.Arrays.toString(storedPasswords()));
    }

    @Test
    public void optionsMenuShowsInfoAndTheShareDialogs() {
        // Each pair is a menu item id and the title its dialog must show.
        int[][] items = {
                { R.id.menu_info, R.string.info_dialog_title },
                { R.id.menu_tweet, R.string.tweetUsTitle },
                { R.id.menu_facebook, R.string.facebook_dialog_title },
                { R.id.menu_gplus, R.string.gplus_dialog_title } };
        for (int[] item : items) {
            // clickMenuItem returns whether the activity handled the item, so an unhandled item
            // fails here.
            assertTrue(shadowOf(home).clickMenuItem(item[0]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(item[1]), shadowOf(dialog).getTitle().toString());
            assertTrue(shadowOf(dialog).getMessage().length() > 0);
            // The info item only shows text; each share item's positive button must send exactly
            // the text AppLinks.getShareText gives.
            if (item[0] != R.id.menu_info) {
                click(dialog, AlertDialog.BUTTON_POSITIVE);
                Intent share = chosen(nextStarted());
                assertEquals(AppLinks.getShareText(app), share.getStringExtra(Intent.EXTRA_TEXT));
            }
            // Each dialog is dismissed before the next item is clicked.
            dialog.dismiss();
        }
        // The home item restarts PatientManagement with FLAG_ACTIVITY_CLEAR_TOP set, checked by
        // masking the flags.
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_home));
        Intent again = nextStarted();
        assertEquals(PatientManagement.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void errorDialogsEmailButtonSendsTheErrorCode() {
        // Restore is started from the home activity; confirming and then accepting must end in an
        // error dialog whose expected code reports the backup file as not found.
        Restore restore = Robolectric.buildActivity(Restore.class, new Intent(home, Restore.class)).setup().get();
        restore.findViewById(R.id.confirm_restore_button).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        // The expected error code exactly as it appears in both the dialog and the mail.
        String code = "1005 -Restore - Backup file not found";
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.restoreErrorTitle), shadowOf(error).getTitle().toString());
        // The error message must end with the errorCodeLine text filled in with that code.
        assertTrue(shadowOf(error).getMessage().toString().endsWith(app.getString(R.string.errorCodeLine, code)));
        // Accepting the error dialog mails it: the subject is errorEmailSubject, " : " and the
        // code, and the body is errorEmailBody followed directly by the code.
        click(error, AlertDialog.BUTTON_POSITIVE);

        Intent mail = chosen(shadowOf(restore).getNextStartedActivity());
        assertEquals(app.getString(R.string.errorEmailSubject) + " : " + code, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.errorEmailBody) + code, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
