/*
 * Robolectric tests cover the Backup and Restore screens and the migration offer that
 * PatientManagement shows at start. backUp confirms the Backup dialog to write
 * PatientRecords/backup/fhdb16; pressRestoreYes confirms the Restore dialog, which replaces the
 * current patients with those in that file. addPatient and patientNames work on the "test" store
 * directly, so each test compares name lists in row order, starting with the seeded Sample
 * Patient. The migration tests rename fhdb16 to migrateSourceFile to stand in for the other
 * edition's file.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galvotro.apps.patient.TestSupport.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.galvotro.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Backup to fhdb16, restore from it, migration from the other edition's backup. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "PatientRecords/backup");
    private final File backup = new File(folder, "fhdb16");

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Two dialogs follow in order: the confirmation, then, after its positive button, the success
     * message, which becomes the latest dialog.
     */
    private void backUp() {
        Backup screen = Robolectric.buildActivity(Backup.class, new Intent(context, Backup.class)).setup().get();
        screen.findViewById(R.id.backup).performClick();
        assertEquals(context.getString(R.string.confirm_backup_message), message(latest()));
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.backupSuccessMessage), message(latest()));
    }

    private long addPatient(String name) {
        PatientStore store = DatabaseOpener.open(context, "test", null, "");
        // Only name and phone are set; the other eight fields are empty, and the new row id is
        // returned.
        long pid = store.insertPatient(name, "555-0100", "", "", "", "", "", "", "", "");
        store.close();
        return pid;
    }

    private String patientNames() {
        PatientStore store = DatabaseOpener.open(context, "test", null, "");
        StringBuilder names = new StringBuilder();
        Cursor c = store.getAllPatients();
        // The first row is read before any moveToNext, so this expects getAllPatients to return a
        // cursor already on a row; the seeded patient keeps the table non-empty.
        do {
            names.append(c.getString(c.getColumnIndexOrThrow("name"))).append(';');
        } while (c.moveToNext());
        c.close();
        store.close();
        return names.toString();
    }

    private Restore pressRestoreYes() {
        Restore screen = Robolectric.buildActivity(Restore.class, new Intent(context, Restore.class)).setup().get();
        screen.findViewById(R.id.confirm_restore_button).performClick();
        assertEquals(context.getString(R.string.restore_message), message(latest()));
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        return screen;
    }

    @Test
    public void backupThenRestoreBringsBackTheBackedUpRows() throws Exception {
        addPatient("Backed Up");
        backUp();
        assertTrue(backup.isFile());
        // Decoding as ISO-8859-1 maps each byte to one char; the missing "SQLite format" header
        // shows the backup is not a byte copy of the SQLite file.
        assertFalse(new String(Files.readAllBytes(backup.toPath()), "ISO-8859-1").contains("SQLite format"));

        addPatient("Added Later");
        assertEquals("Sample Patient;Backed Up;Added Later;", patientNames());

        pressRestoreYes();
        assertEquals(context.getString(R.string.restoreSuccessMessage), message(latest()));
        // The restore removes Added Later and brings back exactly the rows present at backup time.
        assertEquals("Sample Patient;Backed Up;", patientNames());
    }

    @Test
    public void restoreWithoutOrFromACorruptBackupShowsErrorAndKeepsData() throws Exception {
        addPatient("Kept");
        pressRestoreYes();
        // startsWith is used because more text follows the backupNotFound string.
        assertTrue(message(latest()).startsWith(context.getString(R.string.backupNotFound)));
        assertEquals("Sample Patient;Kept;", patientNames());

        folder.mkdirs();
        // Five bytes that are not a backup make the restore fail with restoreFailed, and the
        // patient rows stay as they were.
        Files.write(backup.toPath(), "AAAAA".getBytes("UTF-8"));
        pressRestoreYes();
        assertTrue(message(latest()).startsWith(context.getString(R.string.restoreFailed)));
        assertEquals("Sample Patient;Kept;", patientNames());
    }

    /**
     * Startup can show several dialogs, so this scans all shown ones for a showing AlertDialog
     * with exactly this message; it returns null when none matches.
     */
    private static AlertDialog shownWithMessage(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing() && text.equals(message((AlertDialog) dialog)))
                return (AlertDialog) dialog;
        return null;
    }

    @Test
    public void homeStartOffersTheOtherEditionsBackupAndYesLoadsIt() {
        addPatient("Other Edition");
        backUp();
        // The renamed file in the backup folder plays the other edition's backup.
        assertTrue(backup.renameTo(new File(folder, context.getString(R.string.migrateSourceFile))));
        addPatient("Only Here");

        Robolectric.buildActivity(PatientManagement.class).setup();
        AlertDialog offer = shownWithMessage(context.getString(R.string.migrateMessage));
        assertNotNull(offer);
        click(offer, AlertDialog.BUTTON_POSITIVE);

        // Accepting the offer loads the renamed backup, so Only Here disappears.
        assertEquals("Sample Patient;Other Edition;", patientNames());
        // After migrating, fhdb16 exists again and the success message is backupSuccessMessage, so
        // the migration ends with a fresh backup.
        assertTrue(backup.isFile());
        assertEquals(context.getString(R.string.backupSuccessMessage), message(latest()));
    }

    @Test
    public void firstStartWithoutTheFileOffersTryAgainWhichLoadsItOnceThere() {
        addPatient("Other Edition");
        backUp();
        addPatient("Only Here");
        File source = new File(folder, context.getString(R.string.migrateSourceFile));

        Robolectric.buildActivity(PatientManagement.class).setup();
        // When the source is missing at start, migrateNotFound names its absolute path.
        AlertDialog missing = shownWithMessage(context.getString(R.string.migrateNotFound, source.getAbsolutePath()));
        assertNotNull(missing);

        assertTrue(backup.renameTo(source));
        // The positive button checks again; with the file now in place it shows the migrateMessage
        // offer.
        click(missing, AlertDialog.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.migrateMessage), message(latest()));
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Sample Patient;Other Edition;", patientNames());
    }
}
