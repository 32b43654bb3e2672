/*
 * Writes a pms database file in the schema of an older version with raw SQL and stamps that
 * version, so the app's first open of the file runs its upgrade. Checks then go through the report
 * screens and the store. Rows written in the old schema must still show, new settings must read
 * their defaults, and new tables and columns must accept writes. Versions 13 and 14 share one
 * body; version 10 starts from fewer columns in both tables.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.galvotro.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;

/** Databases of older versions upgraded by PmsDatabaseHelper.onUpgrade, then used by the screens. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * getDatabasePath gives the file the app itself opens as pms; mkdirs is needed because the
     * databases directory may not exist yet. setVersion sets the user_version that
     * SQLiteOpenHelper compares with its own version when it decides to upgrade.
     */
    private SQLiteDatabase older(int version, String patientTable, String visitsTable) {
        File file = context.getDatabasePath("pms");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL(patientTable);
        db.execSQL(visitsTable);
        db.setVersion(version);
        return db;
    }

    /**
     * Builds the row view straight from the adapter with no convertView, so the list does not need
     * to be laid out.
     */
    private static String label(ListActivity report, int position) {
        return ((TextView) report.getListView().getAdapter().getView(position, null, report.getListView())
                .findViewById(R.id.label)).getText().toString();
    }

    /**
     * The cursor must already be on its row, because getInt(0) is read without moving it; the
     * cursor is closed before returning.
     */
    private static int count(Cursor c) {
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void version13GainsSettingsAndAttachmentTables() {
        gainsSettingsAndAttachmentTables(13);
    }

    @Test
    public void version14GainsSettingsAndAttachmentTables() {
        gainsSettingsAndAttachmentTables(14);
    }

    private void gainsSettingsAndAttachmentTables(int version) {
        SQLiteDatabase db = older(version, "create table patient (_pid integer primary key autoincrement, name text not null, phone text,"
                + " imageuri text, dobage text, sex text, email text, address text, hphone text, wphone text, fax text, notes text)",
                "create table visits (_vid integer primary key autoincrement, _pid integer not null, details text, meds text,"
                + " lbal integer, fees integer, payment integer, cbal integer, cdate date, month_appt integer, day_appt integer,"
                + " year_appt integer, hours_appt integer, min_appt integer, notes text)");
        // In an empty table autoincrement gives this patient _pid 1, which the visit row below
        // refers to.
        db.execSQL("insert into patient (name, phone, email) values ('Old Owner', '555-0142', 'old@example.com')");
        db.execSQL("insert into visits (_pid, cbal, cdate, month_appt) values (1, 25, '2012-05-01 10:00:00', 0)");
        // Closing leaves the file to the app's own helper, which opens it next.
        db.close();

        // Building BalanceReport is the first open through the app, so the upgrade runs here and
        // the old patient with closing balance 25 must still be the first row.
        ListActivity report = Robolectric.buildActivity(BalanceReport.class, new Intent(context, BalanceReport.class)).setup().get();
        assertEquals("Old Owner", label(report, 0));
        PatientStore store = DatabaseOpener.open(context, "test", null, "");
        // An upgraded store reads its new settings with default values: USD, the default SMS
        // balance text and CHECK_AGAIN.
        assertEquals("USD", AppLinks.getSetting("CURRENCY", report, store));
        assertEquals(context.getString(R.string.defaultSmsBalText), AppLinks.getSetting("SMS_BAL_TEXT", report, store));
        assertEquals("CHECK_AGAIN", AppLinks.getSetting("APP_AVAILABLITY_SALE", report, store));
        assertEquals(1, count(store.countPatients()));
        // This insert works only if the upgrade created the visit document table; it adds one
        // document for visit 1.
        store.insertVisitDocument(1L, "/sdcard/x.jpg", "");
        Cursor docs = store.getVisitDocuments(1L);
        assertEquals(1, docs.getCount());
        docs.close();
        store.close();
    }

    @Test
    public void version10GainsPatientAndAppointmentColumnsAndKeepsRows() {
        // Version 10 has no appointment or notes columns in visits, and only name, phone and image
        // in patient.
        SQLiteDatabase db = older(10, "create table patient (_pid integer primary key autoincrement, name text not null, phone text, imageuri text)",
                "create table visits (_vid integer primary key autoincrement, _pid integer not null, details text, meds text,"
                + " lbal integer, fees integer, payment integer, cbal integer, cdate date)");
        db.execSQL("insert into patient (name, phone) values ('Old Ten', '555-0110')");
        db.execSQL("insert into visits (_pid, details, cbal, cdate) values (1, 'first', 5, '2011-02-03 10:00:00')");
        db.close();

        PatientStore store = DatabaseOpener.open(context, "test", null, "");
        // Tomorrow keeps the appointment ahead of today; the month is passed zero-based, as
        // Calendar gives it.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        store.insertVisit(1L, "second", "", "5", "10", "0", "15", tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.YEAR), 9, 15, "follow up");
        // The email, sex and address arguments go into columns that the upgrade added to patient.
        long pid = store.insertPatient("New One", "555-0111", "", "33", "M", "n@example.com", "Road", "1", "2", "notes");
        Cursor p = store.getPatient(pid);
        assertEquals("n@example.com", p.getString(p.getColumnIndexOrThrow("email")));
        p.close();
        // The newest visit is the one just inserted, so its details read "second".
        Cursor last = store.getPatientWithLastVisit(1L);
        assertEquals("second", last.getString(last.getColumnIndexOrThrow("details")));
        last.close();
        // The old row and the new patient give 2 patients; the old visit and the new one give 2
        // visits.
        assertEquals(2, count(store.countPatients()));
        assertEquals(2, count(store.countVisits()));
        assertEquals("USD", AppLinks.getSetting("CURRENCY", null, store));
        store.close();

        // INC_APPT 1 makes the report list appointments, and only the new visit has one, so the
        // count text is for one.
        ListActivity appts = Robolectric.buildActivity(ApptReport.class,
                new Intent(context, ApptReport.class).putExtra("INC_APPT", 1)).setup().get();
        assertEquals("Old Ten", label(appts, 0));
        assertEquals(context.getString(R.string.appt_count, 1), ((TextView) appts.findViewById(R.id.countview)).getText().toString());
    }
}
