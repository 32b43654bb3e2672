/*
 * Robolectric tests of how the market check's answer is kept and used. MarketCheckCallback writes
 * the APP_AVAILABLITY_SALE property of a PatientStore, and the Export, Restore and Backup screens
 * read it. After a success their premium buttons raise the upgrade dialog, and after a failure
 * with a body they run. Each test opens the store through DatabaseOpener, sets the answer, and
 * closes the store before starting any activity.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.galvotro.apps.patient.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.galvotro.apps.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The market check's answer in APP_AVAILABLITY_SALE, and the premium check that reads it. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /**
     * One tracker instance is passed to the store and every callback in a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();

    private PatientStore open() {
        return DatabaseOpener.open(app, "Test", tracker, "test");
    }

    /**
     * Reads the property back as "type:value" and requires exactly one row, so a row added instead
     * of updated fails here.
     */
    private String availability() {
        PatientStore store = open();
        Cursor c = store.getPropertyByName("APP_AVAILABLITY_SALE");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String value = c.getString(c.getColumnIndexOrThrow("prop_type")) + ":" + c.getString(c.getColumnIndexOrThrow("prop_value"));
        c.close();
        store.close();
        return value;
    }

    private MarketCheckCallback callback(PatientStore store) {
        return new MarketCheckCallback(store, tracker, "test");
    }

    private <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    private AlertDialog press(Activity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /**
     * The file an export writes, under external storage in appFolder then exportFolder; whether it
     * exists shows whether the export ran.
     */
    private File exportFile() {
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.appFolder) + File.separator
                + app.getString(R.string.exportFolder) + File.separator + "memberexport.csv");
    }

    @Test
    public void marketAnswerIsStoredAsTheSaleAvailability() {
        // A fresh database holds CHECK_AGAIN. Success gives APP_AVAILABLE and failure with a body
        // gives APP_NOT_AVAILABLE. A failure with null or an empty body goes back to CHECK_AGAIN,
        // even right after a success.
        assertEquals("MARKET:CHECK_AGAIN", availability());
        PatientStore store = open();
        callback(store).onSuccess();
        assertEquals("MARKET:APP_AVAILABLE", availability());
        callback(store).onFailure("<html>Not Found</html>");
        assertEquals("MARKET:APP_NOT_AVAILABLE", availability());
        callback(store).onFailure(null);
        assertEquals("no answer: ask again", "MARKET:CHECK_AGAIN", availability());
        callback(store).onSuccess();
        callback(store).onFailure("");
        assertEquals("MARKET:CHECK_AGAIN", availability());

        // With the store closed, the callbacks must absorb the failed save without throwing,
        // leaving the earlier value.
        store.close();
        callback(store).onSuccess();
        callback(store).onFailure("body");
        assertEquals("a store that fails to save leaves the value and throws nothing", "MARKET:CHECK_AGAIN", availability());
    }

    @Test
    public void premiumActionsAreBlockedWhileTheFullEditionIsOnSale() {
        // A success marks the full edition as on sale; the store is closed before the screens open
        // their own.
        PatientStore store = open();
        callback(store).onSuccess();
        store.close();
        String upgrade = app.getString(R.string.upgradeTitle);

        ExportImport exportImport = start(ExportImport.class);
        // Export must show the upgrade dialog and write no file.
        AlertDialog dialog = press(exportImport, R.id.exportButton);
        assertEquals(upgrade, title(dialog));
        assertFalse(exportFile().exists());
        // Declining leads to a contact dialog that replaces the upgrade one; accepting it mails
        // support while the export screen stays open.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.contactUsTitle), title(contact));
        assertFalse(dialog.isShowing());
        click(contact, AlertDialog.BUTTON_POSITIVE);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertFalse(exportImport.isFinishing());

        // Import is not blocked even while export is, but restore is.
        assertNotEquals("import is not a premium action", upgrade, title(press(exportImport, R.id.importButton)));
        assertEquals(upgrade, title(press(start(Restore.class), R.id.confirm_restore_button)));

        // Accepting the upgrade on the backup screen opens the market page for the full edition's
        // package and finishes the screen.
        Backup backup = start(Backup.class);
        dialog = press(backup, R.id.backup);
        assertEquals(upgrade, title(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(app.getString(R.string.marketUrl) + app.getString(R.string.fullVersionPackage), buy.getDataString());
        assertTrue(backup.isFinishing());
    }

    @Test
    public void premiumActionsRunWhenTheFullEditionIsNotOnSale() {
        // A failure with a body means not on sale, so backup asks for confirmation and export
        // writes its file.
        PatientStore store = open();
        callback(store).onFailure("body");
        store.close();

        assertEquals(app.getString(R.string.confirm_backup), title(press(start(Backup.class), R.id.backup)));

        press(start(ExportImport.class), R.id.exportButton);
        assertTrue(exportFile().exists());
    }
}
