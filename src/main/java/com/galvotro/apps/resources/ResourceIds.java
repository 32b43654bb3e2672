/*
 * Holds a second set of view and menu item ids under the same simple name ResourceIds, one
 * constant per R.id entry, for the patient management, history, restore and export/import screens.
 * A class that needs both this one and com.galvotro.apps.res.ResourceIds must qualify at least one
 * of them. The constant names copy their R.id names, including mixed camelCase and underscore
 * styles.
 */
package com.galvotro.apps.resources;

import com.galvotro.apps.R;

/** The view and menu item ids that the screens name, each pointing at its R entry. */
public final class ResourceIds {
    public static final int action_button = R.id.action_button;
    public static final int backup_button = R.id.backup_button;
    public static final int calculator_button = R.id.calculator_button;
    public static final int change_password_button = R.id.change_password_button;
    /**
     * The restore screen's confirm button; BackupTest presses it and expects a restore_message
     * dialog.
     */
    public static final int confirm_restore_button = R.id.confirm_restore_button;
    public static final int contact_support_button = R.id.contact_support_button;
    public static final int cpt_button = R.id.cpt_button;
    public static final int delinquent_button = R.id.delinquent_button;
    public static final int estion_button = R.id.estion_button;
    /**
     * CsvTest presses exportButton and importButton to write memberexport.csv and read
     * memberimport.csv.
     */
    public static final int exportButton = R.id.exportButton;
    public static final int feedback_button = R.id.feedback_button;
    public static final int history_help_button = R.id.history_help_button;
    public static final int history_list = R.id.history_list;
    public static final int icd_button = R.id.icd_button;
    public static final int importButton = R.id.importButton;
    /**
     * A separate id from importButton despite the similar name, so each resolves to its own view.
     */
    public static final int import_button = R.id.import_button;
    public static final int more_apps_button = R.id.more_apps_button;
    public static final int more_help_button = R.id.more_help_button;
    public static final int new_patient_button = R.id.new_patient_button;
    public static final int new_visit_button = R.id.new_visit_button;
    /**
     * A text view for the patient id; patient_id_format in ResourceStrings is a format string of
     * the same naming family.
     */
    public static final int patient_id_text = R.id.patient_id_text;
    public static final int patient_list_button = R.id.patient_list_button;
    public static final int questions_button = R.id.questions_button;
    public static final int reference_button = R.id.reference_button;
    public static final int refresh_button = R.id.refresh_button;
    public static final int restore_button = R.id.restore_button;
    public static final int share_button = R.id.share_button;
    public static final int tour_button = R.id.tour_button;
    public static final int upcoming_features_button = R.id.upcoming_features_button;
}
