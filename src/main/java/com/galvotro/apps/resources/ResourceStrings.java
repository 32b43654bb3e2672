/*
 * Names the string resources that the patient management, history, restore and export/import
 * screens look up, one int constant per R.string id. Some strings have two names:
 * analyticsAccountId and analytics_account both resolve to R.string.ua_id, so changing one entry's
 * target leaves the other alone. Several entries are format strings whose arguments CsvTest and
 * BackupTest fill in, which fixes their argument order for anyone editing the text.
 */
package com.galvotro.apps.resources;

import com.galvotro.apps.R;

/** The strings that the screens name, each pointing at its R entry. */
public final class ResourceStrings {
    public static final int about_footer = R.string.about_footer;
    public static final int about_title = R.string.about_title;
    /**
     * Two constants with the same value; comparing them with == is true.
     */
    public static final int analyticsAccountId = R.string.ua_id;
    public static final int analytics_account = R.string.ua_id;
    public static final int appFolder = R.string.appFolder;
    public static final int app_title = R.string.app_title;
    /**
     * The column* strings name the patient fields that the CSV export and import deal in.
     */
    public static final int columnAddress = R.string.columnAddress;
    public static final int columnDobAge = R.string.columnDobAge;
    public static final int columnEmail = R.string.columnEmail;
    public static final int columnHomePhone = R.string.columnHomePhone;
    public static final int columnId = R.string.columnId;
    public static final int columnName = R.string.columnName;
    public static final int columnNotes = R.string.columnNotes;
    public static final int columnPhone = R.string.columnPhone;
    public static final int columnSex = R.string.columnSex;
    public static final int columnWorkPhone = R.string.columnWorkPhone;
    public static final int delete_visit_message = R.string.delete_visit_message;
    public static final int delete_visit_title = R.string.delete_visit_title;
    public static final int exportDialogTitle = R.string.exportDialogTitle;
    public static final int exportFolder = R.string.exportFolder;
    public static final int exportImportTitle = R.string.exportImportTitle;
    /**
     * Takes the written path as its one argument, for example
     * "/PatientRecords/export/memberexport.csv".
     */
    public static final int exportSuccess = R.string.exportSuccess;
    public static final int fileWriteError = R.string.fileWriteError;
    /**
     * Takes the found column name first and the expected one second: a header with Mobile where
     * Phone belongs gives ("Mobile", "Phone").
     */
    public static final int headerColumnError = R.string.headerColumnError;
    /**
     * Takes the found column count, then the expected one: a header prefixed with "Id," has 10
     * columns against 9, giving (10, 9).
     */
    public static final int headerCountError = R.string.headerCountError;
    public static final int history_help_message = R.string.history_help_message;
    public static final int history_help_title = R.string.history_help_title;
    /**
     * The exact text written to import/importdemo.csv, which also imports without errors.
     */
    public static final int importDemoContent = R.string.importDemoContent;
    public static final int importDialogTitle = R.string.importDialogTitle;
    public static final int importErrorsHeader = R.string.importErrorsHeader;
    public static final int importFolder = R.string.importFolder;
    /**
     * Takes the imported row count, then the skipped row count, for example (2, 1).
     */
    public static final int importPartialSuccess = R.string.importPartialSuccess;
    public static final int importReadError = R.string.importReadError;
    /**
     * Takes the number of imported rows, for example 2.
     */
    public static final int importSuccess = R.string.importSuccess;
    public static final int importedRecordsHeader = R.string.importedRecordsHeader;
    public static final int license_check_enabled = R.string.license_check_enabled;
    public static final int no = R.string.no;
    public static final int ok = R.string.ok;
    public static final int patient_id_format = R.string.patient_id_format;
    /**
     * The message of the dialog that asks for confirmation before a restore.
     */
    public static final int restore_message = R.string.restore_message;
    public static final int restore_title = R.string.restore_title;
    public static final int visit_email_subject = R.string.visit_email_subject;
    public static final int visit_options_message = R.string.visit_options_message;
    public static final int visit_options_negative = R.string.visit_options_negative;
    public static final int visit_options_positive = R.string.visit_options_positive;
    public static final int visit_options_title = R.string.visit_options_title;
    public static final int visit_options_title_suffix = R.string.visit_options_title_suffix;
    public static final int yes = R.string.yes;
}
