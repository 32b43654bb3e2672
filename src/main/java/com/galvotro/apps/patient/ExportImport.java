/*
 * Moves patient records between the database and CSV files in the app's folders on external
 * storage, and sets up the screen that offers both actions. onCreate opens the database and
 * analytics tracker that importCsv and exportCsv share, and attaches listener objects built with
 * this activity to the two buttons. It also writes a demo CSV into the import folder. importCsv
 * reads memberimport.csv from the import folder, checks its header, inserts each well-formed row,
 * writes importresults.txt and deletes the source file. exportCsv writes every stored patient to
 * memberexport.csv in the export folder, and both report outcomes as tracker events and AppLinks
 * dialogs.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;

import com.csvreader.CsvReader;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.resources.ResourceIds;
import com.galvotro.apps.resources.ResourceLayouts;
import com.galvotro.apps.resources.ResourceMenus;
import com.galvotro.apps.resources.ResourceStrings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Activity whose fields are filled in onCreate; the import and export methods rely on tracker,
 * database and androidId being set there before they run.
 */
public class ExportImport extends Activity {

    /**
     * Stops at the first failed check, so a file with a bad header is left in place and nothing is
     * inserted. Once the header passes, good rows are inserted one by one and bad rows are only
     * reported.
     */
    protected final void importCsv() {
        // Returns before touching any file when AppLinks.isActionBlocked answers true; the last
        // argument is false here and true in exportCsv.
        if (AppLinks.isActionBlocked(this, "/importcsv", database,
                tracker, androidId, false))
        {
            return;
        }

        try {
            // The path is the external storage root, then the appFolder and importFolder strings;
            // onCreate builds the same path for the demo file.
            String csvFolder = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + getString(ResourceStrings.appFolder)
                    + File.separator
                    + getString(ResourceStrings.importFolder);

            File csvFolderF = new File(csvFolder);
            // The result of mkdirs is ignored; if the CSV cannot be opened or read, the exception
            // lands in the outer catch blocks, which show importReadError.
            csvFolderF.mkdirs();

            String csvFilePath = csvFolder + File.separator + "memberimport.csv";

            // Fields are split on commas and the bytes are decoded as UTF-8.
            CsvReader csvReader = new CsvReader(csvFilePath, ',', Charset.forName("UTF-8"));

            // The first row is taken as the header, and its names are what csvReader.get looks up
            // for each record in the loop below.
            csvReader.readHeaders();

            int csvHeaderColumns = csvReader.getHeaderCount();

            // Nine columns are expected, from name through notes, with no id column. Example: a
            // header with 10 columns produces headerCountError filled with 10 and 9, and the
            // import returns.
            int expectedColumns = 9;
            if (csvHeaderColumns != expectedColumns) {
                tracker.trackEvent("/importcsv", "ImportERRORHeaderCount", androidId, csvHeaderColumns);
                AppLinks
                        .showMessage(this, ResourceStrings.importDialogTitle, getString(ResourceStrings.headerCountError, new Object[] {
                                csvHeaderColumns,
                                expectedColumns
                }));
                return;
            }

            // Header names are compared position by position with the localized column strings,
            // ignoring case; the count check above guarantees that indices 0 through 8 exist. The
            // first mismatch is tracked with its index, shown with both the found and the expected
            // name, and ends the import.
            if (!getString(ResourceStrings.columnName).equalsIgnoreCase(
                    csvReader.getHeader(0))) {
                tracker.trackEvent("/importcsv", "ImportERRORHeaderColumn", androidId,
                        0);
                AppLinks
                        .showMessage(this,
                                ResourceStrings.importDialogTitle,
                                getString(ResourceStrings.headerColumnError, new Object[] {
                                        csvReader.getHeader(0),
                                        getString(ResourceStrings.columnName)
                }));
                return;
            }

            if (!getString(ResourceStrings.columnPhone).equalsIgnoreCase(
                    csvReader.getHeader(1))) {
                tracker.trackEvent("/importcsv", "ImportERRORHeaderColumn", androidId,
                        1);
                AppLinks
                        .showMessage(this,
                                ResourceStrings.importDialogTitle,
                                getString(ResourceStrings.headerColumnError, new Object[] {
                                        csvReader.getHeader(1),
                                        getString(ResourceStrings.columnPhone)
                }));
                return;
            }

            if (!getString(ResourceStrings.columnDobAge).equalsIgnoreCase(
                    csvReader.getHeader(2))) {
                tracker.trackEvent("/importcsv", "ImportERRORHeaderColumn", androidId,
                        2);
                AppLinks
                        .showMessage(this,
                                ResourceStrings.importDialogTitle,
                                getString(ResourceStrings.headerColumnError, new Object[] {
                                        csvReader.getHeader(2),
                                        getString(ResourceStrings.columnDobAge)
                }));
                return;
            }

            if (!getString(ResourceStrings.columnSex).equalsIgnoreCase(
                    csvReader.getHeader(3))) {
                tracker.trackEvent("/importcsv", "ImportERRORHeaderColumn", androidId,
                        3);
                AppLinks
                        .showMessage(this,
                                ResourceStrings.importDialogTitle,
                                getString(ResourceStrings.headerColumnError, new Object[] {
                                        csvReader.getHeader(3),
                                        getString(ResourceStrings.columnSex)
                }));
                return;
            }

            if (!getString(ResourceStrings.columnEmail).equalsIgnoreCase(
                    csvReader.getHeader(4))) {
                tracker.trackEvent("/importcsv", "ImportERRORHeaderColumn", androidId,
                        4);
                AppLinks
                        .showMessage(this,
                                ResourceStrings.importDialogTitle,
                                getString(ResourceStrings.headerColumnError, new Object[] {
                                        csvReader.getHeader(4),
                                        getString(ResourceStrings.columnEmail)
                }));
                return;
            }

            if (!getString(ResourceStrings.columnAddress).equalsIgnoreCase(
                    csvReader.getHeader(5))) {
                tracker.trackEvent("/importcsv", "ImportERRORHeaderColumn", androidId,
                        5);
                AppLinks
                        .showMessage(this,
                                ResourceStrings.importDialogTitle,
                                getString(ResourceStrings.headerColumnError, new Object[] {
                                        csvReader.getHeader(5),
                                        getString(ResourceStrings.columnAddress)
                }));
                return;
            }

            if (!getString(ResourceStrings.columnHomePhone).equalsIgnoreCase(
                    csvReader.getHeader(6))) {
                tracker.trackEvent("/importcsv", "ImportERRORHeaderColumn", androidId,
                        6);
                AppLinks
                        .showMessage(this,
                                ResourceStrings.importDialogTitle,
                                getString(ResourceStrings.headerColumnError, new Object[] {
                                        csvReader.getHeader(6),
                                        getString(ResourceStrings.columnHomePhone)
                }));
                return;
            }

            if (!getString(ResourceStrings.columnWorkPhone).equalsIgnoreCase(
                    csvReader.getHeader(7))) {
                tracker.trackEvent("/importcsv", "ImportERRORHeaderColumn", androidId,
                        7);
                AppLinks
                        .showMessage(this,
                                ResourceStrings.importDialogTitle,
                                getString(ResourceStrings.headerColumnError, new Object[] {
                                        csvReader.getHeader(7),
                                        getString(ResourceStrings.columnWorkPhone)
                }));
                return;
            }

            // This is the last of the nine header checks; after it every column name matches, so
            // the by-name lookups in the loop find their fields.
            if (!getString(ResourceStrings.columnNotes).equalsIgnoreCase(
                    csvReader.getHeader(8))) {
                tracker.trackEvent("/importcsv", "ImportERRORHeaderColumn", androidId,
                        8);
                AppLinks
                        .showMessage(this,
                                ResourceStrings.importDialogTitle,
                                getString(ResourceStrings.headerColumnError, new Object[] {
                                        csvReader.getHeader(8),
                                        getString(ResourceStrings.columnNotes)
                }));
                return;
            }

            // Both buffers start with a line break and a heading, and they are joined into the
            // results file after the loop.
            StringBuffer errorString = new StringBuffer("\n"
                    + getString(ResourceStrings.importErrorsHeader) + "\n");

            StringBuffer importResults = new StringBuffer("\n"
                    + getString(ResourceStrings.importedRecordsHeader) + "\n");

            int importedCount = 0;

            int errorCount = 0;

            // Reads one record per pass until the reader reports no more; each field is fetched by
            // its header name rather than by position.
            while (csvReader.readRecord()) {

                String name = csvReader.get(getString(ResourceStrings.columnName));
                String phone = csvReader.get(getString(ResourceStrings.columnPhone));
                // Age is always stored empty; the value of the DOB/age column goes into dob.
                String age = "";
                String dob = csvReader.get(getString(ResourceStrings.columnDobAge));
                String sex = csvReader.get(getString(ResourceStrings.columnSex));
                String email = csvReader.get(getString(ResourceStrings.columnEmail));
                String address = csvReader.get(getString(ResourceStrings.columnAddress));
                String hphone = csvReader.get(getString(ResourceStrings.columnHomePhone));
                String wphone = csvReader.get(getString(ResourceStrings.columnWorkPhone));
                String notes = csvReader.get(getString(ResourceStrings.columnNotes));

                int columncount = csvReader.getColumnCount();

                if (columncount == expectedColumns) {
                    // Each row is inserted as soon as it is read, so rows already inserted stay
                    // even if a later row or the results write fails.
                    database.insertPatient(name, phone,
                            age, dob, sex,
                            email, address, hphone,
                            wphone, notes);

                    importedCount++;

                    // Appends the running count rather than a record id, so three good rows give
                    // "1 2 3 ".
                    importResults.append(importedCount + " ");

                } else {
                    tracker.trackEvent("/importcsv", "ImportERRORColumnCount",
                            androidId, columncount);

                    errorCount++;

                    // Rows with the wrong column count are listed in the results file
                    errorString.append(csvReader.getRawRecord() + "\n");
                }
            }

            csvReader.close();

            // The result is partial when any row was rejected, and both counts go to the tracker
            // and the dialog. With 5 good and 2 bad rows, importPartialSuccess is filled with 5
            // and 2.
            if (errorCount != 0) {
                tracker.trackEvent("/importcsv", "PartialSuceess", androidId, importedCount);

                tracker.trackEvent("/importcsv", "PartialERROR", androidId, errorCount);

                AppLinks
                        .showMessage(this, ResourceStrings.importDialogTitle, getString(
                                ResourceStrings.importPartialSuccess, new Object[] {
                                        importedCount, errorCount
                }));
            } else {
                tracker.trackEvent("/importcsv", "ImportSuceess", androidId, importedCount);

                AppLinks
                        .showMessage(this, ResourceStrings.importDialogTitle, getString(
                                ResourceStrings.importSuccess, new Object[] {
                                        importedCount
                }));
            }

            // The leading separator in the child name still resolves inside csvFolderF, because
            // File(parent, child) treats the child as relative to the parent.
            String importResultFileFullPath = File.separator
                    + "importresults.txt";

            File resultsFile = new File(csvFolderF, importResultFileFullPath);

            // The results text holds the imported counts, a blank line, then the error heading and
            // each rejected raw record. A write failure is reported with fileWriteError but does
            // not stop the deletion below.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(resultsFile))) {

                bw.write(importResults.append("\n").append(errorString)
                        .toString());

                bw.close();

                tracker.trackEvent("/importcsv", "ImportResultsFile", androidId,
                        importedCount + errorCount);

            } catch (IOException e1) {

                tracker.trackEvent("/importcsv", "ERR:importIOE:" + e1.getMessage(),
                        androidId, importedCount + errorCount);

                tracker
                        .trackEvent("/importcsv",
                                "ERR:importIOE:" + AppLinks.deviceInfo(),
                                androidId, importedCount + errorCount);

                AppLinks
                        .showMessage(this, ResourceStrings.importDialogTitle, ResourceStrings.fileWriteError);
            }

            // The source CSV is deleted after every import that got past the header checks,
            // whether or not the results file was written; the return value of delete is not
            // checked.
            String importCsvFullPath = File.separator + "memberimport.csv";

            File csvFilePathF = new File(csvFolderF, importCsvFullPath);

            csvFilePathF.delete();

            tracker.trackEvent("/importcsv", "DELETEImportFile", androidId, importedCount
                    + errorCount);

        } catch (FileNotFoundException e) {

            // The message and the device info are recorded as two separate events, then
            // importReadError is shown. Nothing after the failing call runs, so the source file is
            // kept.
            tracker.trackEvent("/importcsv", "ERR:importFNFE:" + e.getMessage(), androidId,
                    0);

            tracker.trackEvent("/importcsv", "ERR:importFNFE:" + AppLinks.deviceInfo(), androidId,
                    0);

            AppLinks
                    .showMessage(
                            this,
                            ResourceStrings.importDialogTitle,
                            ResourceStrings.importReadError);
        } catch (IOException e1) {

            // Any other read failure is handled the same way under a different event prefix, and
            // the source file likewise remains.
            tracker.trackEvent("/importcsv", "ERR:ImportIOED:" + e1.getMessage(), androidId,
                    0);
            tracker.trackEvent("/importcsv", "ERR:ImportIOED:" + AppLinks.deviceInfo(), androidId,
                    0);

            AppLinks
                    .showMessage(
                            this,
                            ResourceStrings.importDialogTitle,
                            ResourceStrings.importReadError);
        }
    }

    /**
     * Builds the whole CSV in memory and writes it in one call, so the file is opened for writing
     * only after every row has been read.
     */
    protected final void exportCsv() {
        if (AppLinks.isActionBlocked(this, "/exportcsv", database,
                tracker, androidId, true))
        {
            return;
        }

        StringBuffer exportString = new StringBuffer("");
        // The header has ten columns and starts with the id, one more than importCsv accepts, so
        // an exported file fails the import header-count check unless the id column is removed.
        exportString.append(getString(ResourceStrings.columnId) + ",");
        exportString.append(getString(ResourceStrings.columnName) + ",");
        exportString.append(getString(ResourceStrings.columnPhone) + ",");
        exportString.append(getString(ResourceStrings.columnDobAge) + ",");
        exportString.append(getString(ResourceStrings.columnSex) + ",");
        exportString.append(getString(ResourceStrings.columnEmail) + ",");
        exportString.append(getString(ResourceStrings.columnAddress) + ",");
        exportString.append(getString(ResourceStrings.columnHomePhone) + ",");
        exportString.append(getString(ResourceStrings.columnWorkPhone) + ",");
        exportString.append(getString(ResourceStrings.columnNotes) + "\n");

        // Every patient row is fetched in the order the cursor returns them.
        Cursor c = database.getAllPatients();

        // startManagingCursor ties the cursor's lifecycle to the activity, which is why it is not
        // closed in this method.
        startManagingCursor(c);

        int rowCount = c.getCount();

        // An empty table skips the loop, leaving only the header line in the file, and rowCount 0
        // is reported.
        if (c.moveToFirst()) {

            // The loop is bounded by rowCount and also stops early when moveToNext finds no
            // further row.
            for (int i = 0; i < rowCount; i++) {

                // Commas inside values are replaced so they do not split CSV columns, and line
                // breaks in the address and notes so they do not split the record
                String pid = c.getString(c.getColumnIndexOrThrow("_pid"));
                String exportName = c.getString(
                        c.getColumnIndexOrThrow("name")).replace(",", " ");
                String exportPhone = c.getString(
                        c.getColumnIndexOrThrow("phone")).replace(",", " ");
                String exportAge = c.getString(
                        c.getColumnIndexOrThrow("dobage")).replace(",", " ");
                String exportSex = c.getString(
                        c.getColumnIndexOrThrow("sex")).replace(",", " ");
                String exportEmail = c.getString(
                        c.getColumnIndexOrThrow("email")).replace(",", " ");
                // Example: the address "1 Main St,\nApt 2" is written as "1 Main St  Apt 2",
                // keeping ten fields on one line.
                String exportAddress = c.getString(
                        c.getColumnIndexOrThrow("address")).replace(",", " ").replace("\n", " ");
                String exportPhoneHome = c.getString(
                        c.getColumnIndexOrThrow("hphone")).replace(",", " ");
                String exportPhoneWork = c.getString(
                        c.getColumnIndexOrThrow("wphone")).replace(",", " ");
                String exportNotes = c.getString(
                        c.getColumnIndexOrThrow("notes")).replace(",", " ").replace("\n", " ");

                exportString.append(pid + ",");
                exportString.append(exportName + ",");
                exportString.append(exportPhone + ",");
                exportString.append(exportAge + ",");
                exportString.append(exportSex + ",");
                exportString.append(exportEmail + ",");
                exportString.append(exportAddress + ",");
                exportString.append(exportPhoneHome + ",");
                exportString.append(exportPhoneWork + ",");
                exportString.append(exportNotes + "\n");

                if (!c.moveToNext()) {
                    break;
                }
            }

        }

        // The export folder sits beside the import folder under the same appFolder.
        String csvFolder = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + getString(ResourceStrings.appFolder)
                + File.separator
                + getString(ResourceStrings.exportFolder);

        File csvFolderF = new File(csvFolder);
        // mkdirs makes sure the folder exists before FileWriter opens the file; an existing
        // memberexport.csv is overwritten.
        csvFolderF.mkdirs();

        String exportedCsvFullPath = File.separator + "memberexport.csv";

        File exportedCsvExport = new File(csvFolderF, exportedCsvFullPath);

        try (BufferedWriter bw = new BufferedWriter(new FileWriter(exportedCsvExport))) {

            bw.write(exportString.toString());

            bw.close();

            tracker
                    .trackEvent("/exportcsv", "ExportSuceess", androidId, rowCount);
            // The dialog shows the path relative to the storage root: separator, appFolder,
            // separator, exportFolder, then "/memberexport.csv".
            AppLinks
                    .showMessage(this, ResourceStrings.exportDialogTitle, getString(
                            ResourceStrings.exportSuccess, new Object[] {
                                    File.separator
                                    + getString(ResourceStrings.appFolder)
                                    + File.separator
                                    + getString(ResourceStrings.exportFolder)
                                    + exportedCsvFullPath
            }));
        } catch (IOException e) {

            // Two error events are recorded: the first carries rowCount and the message, the
            // second carries 0 and the device info. fileWriteError is then shown.
            tracker.trackEvent("/exportcsv", "ERR:xport:" + e.getMessage(), androidId,
                    rowCount);
            tracker.trackEvent("/exportcsv", "ERR:xport:" + AppLinks.deviceInfo(), androidId,
                    0);

            AppLinks
                    .showMessage(this, ResourceStrings.exportDialogTitle, ResourceStrings.fileWriteError);
        }
    }

    /**
     * Started in onCreate and used by both import and export for every event.
     */
    private GoogleAnalyticsTracker tracker;

    private AdView adView;

    /**
     * Opened in onCreate through DatabaseOpener, read by exportCsv, written by importCsv and
     * released in onDestroy.
     */
    private PatientStore database;

    /**
     * Patient id taken from saved state or the launching intent under the key "_pid".
     */
    private Long personId;

    /**
     * Empty until onCreate reads the device's ANDROID_ID; every tracker event passes it as the
     * label.
     */
    protected String androidId = "";

    /**
     * Order matters here: the tracker is started before DatabaseOpener.open and
     * AppLinks.initScreen, which receive it, and setContentView runs before findViewById looks up
     * the buttons.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        androidId = android.provider.Settings.Secure.getString(
                getBaseContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        setTitle(ResourceStrings.exportImportTitle);

        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start(getString(ResourceStrings.analyticsAccountId), this);

        database = DatabaseOpener
                .open(this, "/exportimportScreen",
                        tracker,
                        androidId);

        AppLinks.initScreen(this, "/exportimportScreen", database,
                tracker, androidId);

        setContentView(ResourceLayouts.exportImport);

        tracker.trackPageView("/exportimportScreen");

        // Saved state wins over the intent. If the intent has extras but no "_pid", getLong
        // returns 0, so personId becomes 0 rather than null.
        personId = (bundle == null) ? null
                : (Long) bundle.getSerializable("_pid");

        if (personId == null) {
            Bundle extras = getIntent().getExtras();

            personId = (extras != null) ? Long.valueOf(extras.getLong("_pid"))
                    : null;
        }

        // Each listener is given this activity, and a click is handled through that reference.
        final Button exportButton = (Button) findViewById(ResourceIds.exportButton);
        exportButton.setOnClickListener(new ExportClickListener(
                ExportImport.this));

        final Button importButton = (Button) findViewById(ResourceIds.importButton);
        importButton.setOnClickListener(new ImportClickListener(
                ExportImport.this));

        // This is the same import folder path that importCsv reads from; creating it here means it
        // exists before any import runs.
        String csvFolder = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + getString(ResourceStrings.appFolder)
                + File.separator
                + getString(ResourceStrings.importFolder);

        File csvFolderF = new File(csvFolder);
        csvFolderF.mkdirs();

        String importDemoFileFullPath = File.separator
                + "importdemo.csv";

        // The demo file is rewritten on every onCreate with the importDemoContent string.
        File demoFile = new File(csvFolderF, importDemoFileFullPath);

        StringBuffer demoString = new StringBuffer(
                getString(ResourceStrings.importDemoContent));

        try (BufferedWriter bw = new BufferedWriter(new FileWriter(demoFile))) {

            bw.write(demoString.toString());

            bw.close();

        } catch (IOException e1) {

            // A failed demo write is only tracked; no dialog is shown, and setup continues.
            tracker.trackEvent("/exportimportScreen", "ImportDemoFileERROR", androidId,
                    0);
        }

        // Runs last, once the database, tracker and views are all in place.
        AppLinks.finishScreenSetup(this, tracker, "exportImport", database,
                androidId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every screen that uses this options menu inflates the same resource.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(ResourceMenus.optionsMenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hands the database, tracker and ad view to AppLinks after the superclass teardown.
        AppLinks
                .release(database, tracker, adView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // AppLinks gets the first chance at each item; any item it does not handle goes to the
        // default Activity handling.
        if (!AppLinks.handleMenuItem(this, item)) {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

}
