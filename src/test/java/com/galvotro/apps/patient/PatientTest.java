/*
 * Robolectric tests of the patient screens against a fresh database that holds one sample patient.
 * PatientAdd is checked in add mode and, given a _pid extra, in edit mode. SearchPatient is opened
 * with plain, search, view and new-visit intents, and its rows are read or tapped through the list
 * adapter. PatientProvider is queried for search suggestions, and AdvSearch builds criteria that
 * reach SearchPatient in an intent. Outcomes are checked in database rows, in the screens' views,
 * and in the intents and results the screens produce.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.galvotro.apps.patient.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotro.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adding and editing a patient, the patients list with its name search and suggestions, and
 * the advanced search. The fresh database holds the sample patient (_pid 1) with two visits.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientTest {

    /**
     * Reads the current text of a TextView on the screen.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the date dialog from its button, takes it as the latest dialog shown, sets the date
     * and confirms; the month is zero-based as in Calendar.
     */
    private static void pickDate(Activity a, int buttonId, int year, int month, int day) {
        a.findViewById(buttonId).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The names the patients list shows, row by row. */
    private static List<String> names(SearchPatient search) {
        // Builds each row's view from the adapter and reads its name field; a list with no adapter
        // counts as empty.
        ListView list = (ListView) search.findViewById(R.id.patient_list);
        List<String> names = new ArrayList<String>();
        if (list.getAdapter() != null)
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_name))
                        .getText().toString());
        return names;
    }

    /**
     * Clicks a row as a tap would, passing its view, position and id to the list's item click
     * listener.
     */
    private static void tapRow(SearchPatient search, int position) {
        ListView list = (ListView) search.findViewById(R.id.patient_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
    }

    private static SearchPatient openSearch(Intent intent) {
        return Robolectric.buildActivity(SearchPatient.class, intent).setup().get();
    }

    private static Intent searchIntent() {
        return new Intent(context(), SearchPatient.class);
    }

    @Test
    public void addPatientStoresEnteredFieldsAndPickedBirthDate() {
        // Three fields are typed and the birth date picked; the picked date shows as "May 14,
        // 1980" and is stored in dobage in that same form.
        PatientAdd add = Robolectric.buildActivity(PatientAdd.class, new Intent(context(), PatientAdd.class))
                .setup().get();
        type(add, R.id.add_name, "Ann Lee");
        type(add, R.id.add_phone, "555-0111");
        type(add, R.id.add_email, "ann@example.com");
        pickDate(add, R.id.add_dob_button, 1980, Calendar.MAY, 14);
        assertEquals("May 14, 1980", text(add, R.id.add_dob));

        add.findViewById(R.id.button_save).performClick();

        // Eleven columns are read back; the first ten are compared directly and the last is the
        // new _pid.
        List<String> stored = row("select name, phone, dobage, email, sex, address, hphone, wphone, notes, imageuri, _pid"
                + " from patient where name = ?", "Ann Lee");
        // Fields left blank are stored as empty strings.
        assertEquals(Arrays.asList("Ann Lee", "555-0111", "May 14, 1980", "ann@example.com", "", "", "", "", "", ""),
                stored.subList(0, 10));
        // Two rows: the sample patient and the new one.
        assertEquals("2", row("select count(*) from patient").get(0));
        assertTrue(add.isFinishing());
        // The screen finishes with RESULT_OK and returns the new row's _pid as a long extra.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(Long.parseLong(stored.get(10)), shadowOf(add).getResultIntent().getLongExtra("_pid", -1));
    }

    @Test
    public void editPatientFillsFormAndUpdatesTheSameRow() {
        // The sample patient first gets a value in every field, so the edit form has something to
        // show.
        PatientStore store = store();
        store.updatePatient(1, "Sample Patient", "555-0199", "/sdcard/face.jpg", "1980-05-14", "F",
                "sample.patient@example.com", "45 Pine Avenue Springfield", "555-0198", "555-0197", "Note");
        store.close();
        // The _pid extra is passed as a long; the form shows the stored values, with the birth
        // date as the stored text and not reformatted.
        PatientAdd edit = Robolectric.buildActivity(PatientAdd.class,
                new Intent(context(), PatientAdd.class).putExtra("_pid", 1L)).setup().get();
        assertEquals("Sample Patient", text(edit, R.id.add_name));
        assertEquals("1980-05-14", text(edit, R.id.add_dob));
        assertEquals("45 Pine Avenue Springfield", text(edit, R.id.add_address));
        assertEquals("555-0197", text(edit, R.id.add_wphone));

        // Changing the phone and clearing the notes must update row 1 in place: the count stays 1
        // and the untouched image path is kept.
        type(edit, R.id.add_phone, "555-0100");
        type(edit, R.id.add_notes, "");
        edit.findViewById(R.id.button_save).performClick();

        assertEquals("1", row("select count(*) from patient").get(0));
        assertEquals(Arrays.asList("Sample Patient", "555-0100", "1980-05-14", "", "/sdcard/face.jpg"),
                row("select name, phone, dobage, notes, imageuri from patient where _pid = 1"));
        assertEquals(1L, shadowOf(edit).getResultIntent().getLongExtra("_pid", -1));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void patientsListNameSearchAndTapOpensHistory() {
        PatientStore store = store();
        // A second patient, so the unfiltered list has two rows, expected in the order shown
        // below.
        store.insertPatient("Bob Stone", "555-0222", "", "", "M", "", "12 Oak Road", "", "", "");
        store.close();

        SearchPatient all = openSearch(searchIntent());
        assertEquals(Arrays.asList("Sample Patient", "Bob Stone"), names(all));

        // A search intent with query "sam" matches the capitalised sample name, and the criteria
        // line reports the term.
        SearchPatient found = openSearch(searchIntent().setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "sam"));
        assertEquals(Arrays.asList("Sample Patient"), names(found));
        assertEquals("Name contains: sam", text(found, R.id.search_criteria));
        // Tapping the found row opens the history screen for _pid 1.
        tapRow(found, 0);
        Intent opened = shadowOf(found).getNextStartedActivity();
        assertEquals(PatientHistory.class.getName(), opened.getComponent().getClassName());
        assertEquals(1L, opened.getLongExtra("_pid", -1));

        // A term that matches nobody leaves the list empty and makes the empty view visible.
        SearchPatient none = openSearch(searchIntent().setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "zzz"));
        assertTrue(names(none).isEmpty());
        assertEquals(View.VISIBLE, none.findViewById(R.id.patient_list_empty).getVisibility());
    }

    @Test
    public void pickingForNewVisitOrFromSuggestionOpensTheRightScreen() {
        // With NEW_VISIT set, a tapped row opens the visit editor instead of the history.
        SearchPatient forVisit = openSearch(searchIntent().putExtra(SearchPatient.NEW_VISIT, true));
        tapRow(forVisit, 0);
        Intent opened = shadowOf(forVisit).getNextStartedActivity();
        assertEquals(PatientEdit.class.getName(), opened.getComponent().getClassName());
        assertEquals(1L, opened.getLongExtra("_pid", -1));

        // A view intent whose data is the patient id opens that patient's history at once and
        // finishes the search screen.
        SearchPatient suggestion = openSearch(searchIntent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("1")));
        opened = shadowOf(suggestion).getNextStartedActivity();
        assertEquals(PatientHistory.class.getName(), opened.getComponent().getClassName());
        assertEquals(1L, opened.getLongExtra("_pid", -1));
        assertTrue(suggestion.isFinishing());
    }

    @Test
    public void providerGivesSearchSuggestionsAndRejectsBadQueries() {
        // The suggestion URI is the provider authority, the suggest query path, then the typed
        // term.
        Uri suggest = Uri.parse("content://" + PatientProvider.authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY
                + "/SAM");
        // The term arrives as the single selection argument; upper-case "SAM" still finds the
        // sample patient, whose name, phone and id fill the suggestion columns.
        try (Cursor c = context().getContentResolver().query(suggest, null, " ?", new String[] { "SAM" }, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Sample Patient", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            assertEquals("555-0199", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)));
            assertEquals("1", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
        }
        // No match gives null rather than an empty cursor.
        assertNull(context().getContentResolver().query(suggest, null, " ?", new String[] { "nobody" }, null));
        // Missing selection arguments and an unknown path must both raise
        // IllegalArgumentException.
        try {
            context().getContentResolver().query(suggest, null, null, null, null);
            fail("no selectionArgs");
        } catch (IllegalArgumentException expected) {
        }
        try {
            context().getContentResolver().query(Uri.parse("content://" + PatientProvider.authority + "/other"), null,
                    null, new String[] { "a" }, null);
            fail("unknown uri");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void advancedSearchHandsCriteriaToThePatientsList() {
        PatientStore store = store();
        // The second patient's name also contains "sample" and he has a visit, but his address
        // lacks "pine", so the combined criteria must leave him out.
        long bob = store.insertPatient("Bob Sampleton", "555-0222", "", "", "M", "", "12 Oak Road", "", "", "");
        store.insertVisit(bob, "Cough", "", "0", "10", "10", "0", 0, 0, 0, 0, 0, "");
        store.close();
        Calendar today = Calendar.getInstance();

        AdvSearch adv = Robolectric.buildActivity(AdvSearch.class, new Intent(context(), AdvSearch.class)).setup().get();
        // The spaces around the name are dropped in the criteria text; the date picked is today
        // and shows as year-month-day.
        type(adv, R.id.adv_name, " sample ");
        type(adv, R.id.adv_address, "pine");
        pickDate(adv, R.id.adv_date_button, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
        // The one argument is reused for year, month and day, each zero-padded, with Locale.US
        // fixing the digits.
        String date = String.format(Locale.US, "%1$tY-%1$tm-%1$td", today);
        assertEquals(date, text(adv, R.id.adv_date));
        adv.findViewById(R.id.adv_search_button).performClick();

        Intent sent = shadowOf(adv).getNextStartedActivity();
        assertEquals(SearchPatient.class.getName(), sent.getComponent().getClassName());
        String criteria = "Name contains: sample, Address contains: pine, Visit on " + date;
        // The criteria text travels in the extra keyed by ReportRanges.displayCriteriaKey, its
        // clauses joined by ", ", and the list screen shows it unchanged.
        assertEquals(criteria, sent.getStringExtra(ReportRanges.displayCriteriaKey));
        SearchPatient results = openSearch(sent);
        assertEquals(criteria, text(results, R.id.search_criteria));
        assertEquals(Arrays.asList("Sample Patient"), names(results));
    }

    @Test
    public void advancedSearchRulesEmptyFormClearAndQuotes() {
        AdvSearch adv = Robolectric.buildActivity(AdvSearch.class, new Intent(context(), AdvSearch.class)).setup().get();
        // An empty form starts no activity and shows a dialog titled advSearchEmpty instead.
        adv.findViewById(R.id.adv_search_button).performClick();
        assertNull(shadowOf(adv).getNextStartedActivity());
        assertEquals(context().getString(R.string.advSearchEmpty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        type(adv, R.id.adv_name, "Sample");
        type(adv, R.id.adv_address, "Pine");
        // Clear asks for confirmation, and only the positive button empties both fields.
        adv.findViewById(R.id.adv_clear_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", text(adv, R.id.adv_name));
        assertEquals("", text(adv, R.id.adv_address));

        // A name with an apostrophe must reach the list unchanged in the criteria text and give an
        // empty result rather than an error.
        type(adv, R.id.adv_name, "O'Brien");
        adv.findViewById(R.id.adv_search_button).performClick();
        SearchPatient results = openSearch(shadowOf(adv).getNextStartedActivity());
        assertEquals("Name contains: O'Brien", text(results, R.id.search_criteria));
        assertTrue(names(results).isEmpty());
    }
}
