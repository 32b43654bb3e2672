/*
 * Robolectric tests drive the ExportImport screen. Export writes every patient to
 * PatientRecords/export/memberexport.csv, with an Id column before the nine HEADER columns. Import
 * reads import/memberimport.csv, checks that the header matches HEADER in count and order, adds
 * the rows that have every field, writes import/importresults.txt, and deletes the source file
 * after a full success. Each test starts from a store holding only the seeded Sample Patient, and
 * patients() lists name, dobage and notes per row in insertion order.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Export to memberexport.csv and import from memberimport.csv. */
@RunWith(RobolectricTestRunner.class)
public class CsvTest {
    /**
     * Nine columns in the order import requires; export writes "Id," followed by this.
     */
    private static final String HEADER = "Name,Phone,DOB/Age,Sex,Email,Address,Home Phone,Work Phone,Notes";
    private final Context context = RuntimeEnvironment.getApplication();
    private final File root = new File(Environment.getExternalStorageDirectory(), "PatientRecords");
    private final File importFile = new File(root, "import/memberimport.csv");

    private ExportImport open() {
        return Robolectric.buildActivity(ExportImport.class, new Intent(context, ExportImport.class)).setup().get();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The screen is opened before writing, so the import folder is in place; the demo test reads a
     * file there right after open().
     */
    private String importing(String csv) throws Exception {
        ExportImport screen = open();
        Files.write(importFile.toPath(), csv.getBytes(StandardCharsets.UTF_8));
        screen.findViewById(R.id.importButton).performClick();
        return message();
    }

    private String patients() {
        PatientStore store = DatabaseOpener.open(context, "test", null, "");
        StringBuilder rows = new StringBuilder();
        Cursor c = store.getAllPatients();
        // The first row is read before any moveToNext, so this expects the cursor to already sit
        // on a row.
        do {
            rows.append(c.getString(c.getColumnIndexOrThrow("name"))).append('|')
                    .append(c.getString(c.getColumnIndexOrThrow("dobage"))).append('|')
                    .append(c.getString(c.getColumnIndexOrThrow("notes"))).append(';');
        } while (c.moveToNext());
        c.close();
        store.close();
        return rows.toString();
    }

    @Test
    public void exportWritesHeaderAndEveryPatient() throws Exception {
        PatientStore store = DatabaseOpener.open(context, "test", null, "");
        // Export writes name, phone, dobage, sex, email, address, home phone, work phone and
        // notes; the empty third argument is not among its columns.
        long pid = store.insertPatient("Lee, Ann", "555-0101", "", "40", "F", "ann@example.com", "1 Main St, Springfield",
                "555-0102", "555-0103", "none");
        store.close();
        ExportImport screen = open();
        screen.findViewById(R.id.exportButton).performClick();

        List<String> lines = Files.readAllLines(new File(root, "export/memberexport.csv").toPath());
        // Commas inside a value become spaces on export: "Lee, Ann" gives "Lee  Ann" and "1 Main
        // St, Springfield" gives "1 Main St  Springfield", so the columns never shift.
        assertEquals(List.of("Id," + HEADER,
                "1,Sample Patient,555-0199,1980-05-14,F,sample.patient@example.com,45 Pine Avenue Springfield,555-0198,555-0197,"
                        + context.getString(R.string.samplePatientNotes),
                pid + ",Lee  Ann,555-0101,40,F,ann@example.com,1 Main St  Springfield,555-0102,555-0103,none"), lines);
        // The reported path starts at /PatientRecords, not at the storage root.
        assertEquals(context.getString(R.string.exportSuccess, "/PatientRecords/export/memberexport.csv"), message());
    }

    @Test
    public void goodFileFromTheDemoIsImportedReportedAndRemoved() throws Exception {
        open();
        String demo = read(new File(root, "import/importdemo.csv"));
        // Opening the screen writes importdemo.csv containing exactly importDemoContent.
        assertEquals(context.getString(R.string.importDemoContent), demo);

        assertEquals(context.getString(R.string.importSuccess, 2), importing(demo));
        // Imported rows follow the seed in file order; dobage is kept as text, whether a date like
        // 1975-06-21 or an age like 42.
        assertEquals("Sample Patient|1980-05-14|" + context.getString(R.string.samplePatientNotes)
                + ";Jane Smith|1975-06-21|Allergic to penicillin;John Doe|42|No known allergies;", patients());
        assertTrue(read(new File(root, "import/importresults.txt")).contains("1 2 "));
        // A full success deletes memberimport.csv.
        assertFalse(importFile.exists());
    }

    @Test
    public void wrongHeaderIsReportedAndNothingImported() throws Exception {
        String row = "\nAl,1,2,M,a@b.c,Road,3,4,x\n";
        // Prefixing "Id," makes 10 header columns against the 9 expected.
        assertEquals(context.getString(R.string.headerCountError, 10, 9), importing("Id," + HEADER + row));
        // Renaming Phone to Mobile keeps the count but fails the column check, reporting the found
        // name and then the expected one.
        assertEquals(context.getString(R.string.headerColumnError, "Mobile", "Phone"),
                importing(HEADER.replace("Phone,DOB", "Mobile,DOB") + row));
        assertEquals("Sample Patient|1980-05-14|" + context.getString(R.string.samplePatientNotes) + ";", patients());
        // A rejected header imports nothing and leaves the file in place.
        assertTrue(importFile.exists());
    }

    @Test
    public void shortRowIsSkippedAndListedInTheResults() throws Exception {
        // Bo's row has four fields, so it is skipped while Al and Cy are imported: 2 imported, 1
        // skipped.
        String csv = HEADER + "\nAl,1,30,M,a@b.c,Road,3,4,x\nBo,2,31,M\nCy,5,32,F,c@d.e,Lane,6,7,y\n";
        assertEquals(context.getString(R.string.importPartialSuccess, 2, 1), importing(csv));
        assertEquals("Sample Patient|1980-05-14|" + context.getString(R.string.samplePatientNotes)
                + ";Al|30|x;Cy|32|y;", patients());
        String results = read(new File(root, "import/importresults.txt"));
        // On failure the message argument prints the whole results file; the skipped line appears
        // in it exactly as it was read.
        assertTrue(results, results.contains("1 2 ") && results.contains("Bo,2,31,M"));
    }
}
