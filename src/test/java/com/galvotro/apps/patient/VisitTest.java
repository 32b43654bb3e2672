/*
 * Drives the visit screens on the fresh database: adding a visit, listing, deleting and sharing
 * visits, editing one, and the audio recorder. Results are read back from the pms file through row
 * and from the intents the screens start. started collects those intents oldest first and empties
 * the record, so each call sees only later starts. pickAppointment sets a date and then a time
 * through the picker dialogs. assertReminder checks the calendar insert intent that saving a
 * future appointment starts. The one test that changes the default time zone restores it in
 * finally.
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
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotro.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * A new visit, the visit history with its row and screen buttons, editing a visit
 * and the audio recorder. The fresh database holds the sample patient (_pid 1) with visits 1 and 2.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {

    /** The money columns have integer affinity, so a stored "0.0" or "50.0" reads back as "0" or "50". */
    private static final String VISIT_COLUMNS = "select details, meds, lbal, fees, payment, cbal, notes, month_appt,"
            + " day_appt, year_appt, hours_appt, min_appt from visits where _vid = ?";

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Every intent started so far, oldest first. */
    private static List<Intent> started() {
        // getNextStartedActivity returns and removes the newest remaining start, so putting each
        // at index 0 yields oldest first; the loop stops at null, leaving the record empty.
        List<Intent> intents = new ArrayList<Intent>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            intents.add(0, next);
        return intents;
    }

    /**
     * The month is zero-based as in Calendar, and the hour is in 24-hour form. Idling after each
     * click lets the picker open, and then lets the chosen value reach the screen before the next
     * step.
     */
    private static void pickAppointment(Activity a, int year, int month, int day, int hour, int minute) {
        a.findViewById(R.id.appt_date_button).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the picker alone does nothing; the positive button hands the value to the
        // screen's listener.
        date.updateDate(year, month, day);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        a.findViewById(R.id.appt_time_button).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The expected begin is built in the default time zone with seconds and milliseconds zeroed.
     * The check accepts any time within that minute, so 14:30:00.000 through 14:30:59.999 pass for
     * 14:30.
     */
    private static void assertReminder(Intent intent, int year, int month, int day, int hour, int minute) {
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        Calendar begin = Calendar.getInstance();
        begin.set(year, month, day, hour, minute, 0);
        begin.set(Calendar.MILLISECOND, 0);
        long at = intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        assertTrue(at - begin.getTimeInMillis() >= 0 && at - begin.getTimeInMillis() < 60000);
        assertEquals("Appointment: Sample Patient", intent.getStringExtra(CalendarContract.Events.TITLE));
    }

    /**
     * The history of sample patient _pid 1; tests that need to pause the screen keep the
     * controller.
     */
    private static ActivityController<PatientHistory> historyController() {
        return Robolectric.buildActivity(PatientHistory.class,
                new Intent(context(), PatientHistory.class).putExtra("_pid", 1L)).setup();
    }

    private static PatientHistory openHistory() {
        return historyController().get();
    }

    private static ListView visitList(PatientHistory history) {
        return (ListView) history.findViewById(R.id.history_list);
    }

    /** The history row at a position, as the list builds it. */
    private static View historyRow(PatientHistory history, int position) {
        ListView list = visitList(history);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A chooser carries the real intent in EXTRA_INTENT; the action is checked first so a plain
     * intent fails clearly here.
     */
    private static Intent chooserTarget(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newVisitWithAppointmentAheadIsStoredAndHandedToCalendar() {
        // Arguments run last balance 0, fees 90, payment 14.5, closing 75.5. That is 0 + 90 − 14.5
        // = 75.5, and this visit becomes the newest one.
        PatientStore store = store();
        store.insertVisit(1L, "Older", "", "0", "90", "14.5", "75.5", 0, 0, 0, 0, 0, "");
        store.close();
        PatientEdit edit = Robolectric.buildActivity(PatientEdit.class,
                new Intent(context(), PatientEdit.class).putExtra("_pid", 1L)).setup().get();
        assertEquals("Sample Patient", text(edit.getWindow().getDecorView(), R.id.edit_patient_name));
        // The form preloads the last balance from the newest visit's closing balance.
        assertEquals("75.5", edit.lastBalance.getText().toString());

        type(edit, R.id.edit_details, "Checkup");
        type(edit, R.id.edit_meds, "Vitamin D");
        type(edit, R.id.edit_fees, "100");
        type(edit, R.id.edit_payment, "40");
        // The test types the closing balance itself, 75.5 + 100 − 40 = 135.5, rather than relying
        // on the form to compute it.
        type(edit, R.id.edit_closing_balance, "135.5");
        type(edit, R.id.edit_notes, "Back in June");
        // Next year keeps the appointment in the future whatever today's date is.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickAppointment(edit, year, Calendar.JUNE, 20, 14, 30);
        edit.findViewById(R.id.button_save).performClick();

        List<String> last = row("select max(_vid) from visits");
        // 75.5 keeps its fraction because integer affinity only converts whole values. June is
        // stored as 5, the zero-based month as picked.
        assertEquals(Arrays.asList("Checkup", "Vitamin D", "75.5", "100", "40", "135.5", "Back in June", "5", "20",
                String.valueOf(year), "14", "30"), row(VISIT_COLUMNS, last.get(0)));
        List<Intent> intents = started();
        // The calendar reminder comes first, then the attachment screen for the new visit, whose
        // _vid is the largest in the table.
        assertEquals(2, intents.size());
        assertReminder(intents.get(0), year, Calendar.JUNE, 20, 14, 30);
        assertEquals(FileAttacher.class.getName(), intents.get(1).getComponent().getClassName());
        assertEquals(1L, intents.get(1).getLongExtra("_pid", -1));
        assertEquals(Long.parseLong(last.get(0)), intents.get(1).getLongExtra("_vid", -1));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void newVisitTooCloseStoresNoAppointmentAndBlankMoneyAsZero() {
        PatientEdit edit = Robolectric.buildActivity(PatientEdit.class,
                new Intent(context(), PatientEdit.class).putExtra("_pid", 1L)).setup().get();
        type(edit, R.id.edit_details, "Walk-in");
        // A blank last balance, like empty fees and payment, is stored as 0.
        type(edit, R.id.edit_last_balance, " ");
        edit.findViewById(R.id.button_save).performClick();

        // The fresh database already holds visits 1 and 2, so this one is 3. With no date picked,
        // every appointment column is 0.
        assertEquals(Arrays.asList("Walk-in", "", "0", "0", "0", "0", "", "0", "0", "0", "0", "0"),
                row(VISIT_COLUMNS, "3"));
        List<Intent> intents = started();
        // Without an appointment no reminder starts, only the attachment screen.
        assertEquals(1, intents.size());
        assertEquals(FileAttacher.class.getName(), intents.get(0).getComponent().getClassName());

        // No patient 99 exists: the screen shows an alert and stays open instead of finishing.
        PatientEdit missing = Robolectric.buildActivity(PatientEdit.class,
                new Intent(context(), PatientEdit.class).putExtra("_pid", 99L)).setup().get();
        assertEquals("Patient not found", dialogMessage(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(missing.isFinishing());
    }

    @Test
    public void historyListsVisitsAndDeletesOnlyAfterConfirmationThenRefreshes() {
        PatientHistory history = openHistory();
        assertEquals("Patient ID: 1", text(history.getWindow().getDecorView(), R.id.patient_id_text));
        assertEquals(2, visitList(history).getAdapter().getCount());
        // Rows run newest first, so position 0 is visit 2.
        View newest = historyRow(history, 0);
        assertEquals("Follow-up visit", text(newest, R.id.visit_title));
        assertEquals("2013-4-2  11:15 AM", text(newest, R.id.visit_time));
        assertEquals("0", text(newest, R.id.visit_balance));
        // The parenthesised number is the visit's attachment count, which becomes (1) in the share
        // test after a document is added.
        assertEquals("(0)", text(newest, R.id.visit_count));
        assertEquals("Fever and sore throat", text(historyRow(history, 1), R.id.visit_title));

        historyRow(history, 0).findViewById(R.id.remove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.delete_visit_message), dialogMessage(confirm));
        // The negative button leaves visit 2 in the table.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(row("select _vid from visits where _vid = 2"));

        historyRow(history, 0).findViewById(R.id.remove).performClick();
        // The positive button deletes only visit 2, and the open list drops to one row without a
        // refresh.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(row("select _vid from visits where _vid = 2"));
        assertNotNull(row("select _vid from visits where _vid = 1"));
        assertEquals(1, visitList(history).getAdapter().getCount());

        PatientStore store = store();
        // Last balance 20 + fees 15 − payment 35 = 0. A direct insert does not reach the open list
        // until the refresh button runs the query again.
        store.insertVisit(1L, "Dressing change", "", "20.0", "15", "35", "0.0", 0, 0, 0, 0, 0, "");
        store.close();
        history.findViewById(R.id.refresh_button).performClick();
        assertEquals(2, visitList(history).getAdapter().getCount());
        assertEquals("Dressing change", text(historyRow(history, 0), R.id.visit_title));
    }

    @Test
    public void shareOneVisitAndEmailWholeHistoryWithAttachments() {
        PatientStore store = store();
        // The document belongs to visit 1, which sits at position 1 because rows run newest first.
        store.insertVisitDocument(1L, "/sdcard/xray.jpg", "");
        store.close();
        PatientHistory history = openHistory();
        assertEquals("(1)", text(historyRow(history, 1), R.id.visit_count));

        // Sharing one row sends only that visit's text, plus its documents as file URIs, through a
        // chooser.
        historyRow(history, 1).findViewById(R.id.share).performClick();
        Intent one = chooserTarget(started().get(0));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, one.getAction());
        assertEquals("text/html", one.getType());
        assertEquals("Visit details", one.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = one.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Fever and sore throat") && text.contains("Paracetamol"));
        assertFalse(text.contains("Follow-up visit"));
        assertEquals(Arrays.asList(Uri.parse("file:///sdcard/xray.jpg")),
                one.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // The screen's share button sends every visit and every document, with its own chooser
        // title.
        history.findViewById(R.id.share_button).performClick();
        Intent chooser = started().get(0);
        assertEquals("Send e-mail using:", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent all = chooserTarget(chooser);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, all.getAction());
        assertEquals("Patient visit history", all.getStringExtra(Intent.EXTRA_SUBJECT));
        text = all.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Fever and sore throat") && text.contains("Follow-up visit"));
        assertEquals(Arrays.asList(Uri.parse("file:///sdcard/xray.jpg")),
                all.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void historyButtonsOpenScreensAndDialogs() {
        ActivityController<PatientHistory> controller = historyController();
        PatientHistory history = controller.get();
        // Three starts in click order: the help button opens PatientAdd, the action button
        // PatientEdit, and the row's details button FileAttacher for visit 1.
        history.findViewById(R.id.history_help_button).performClick();
        history.findViewById(R.id.action_button).performClick();
        historyRow(history, 1).findViewById(R.id.details).performClick();
        List<Intent> intents = started();
        assertEquals(PatientAdd.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals(1L, intents.get(0).getLongExtra("_pid", -1));
        assertEquals(PatientEdit.class.getName(), intents.get(1).getComponent().getClassName());
        assertEquals(1L, intents.get(1).getLongExtra("_pid", -1));
        assertEquals(FileAttacher.class.getName(), intents.get(2).getComponent().getClassName());
        assertEquals(1L, intents.get(2).getLongExtra("_vid", -1));

        // The support alert's message starts with the history help text; anything may follow it.
        history.findViewById(R.id.contact_support_button).performClick();
        assertTrue(dialogMessage(ShadowAlertDialog.getLatestAlertDialog())
                .startsWith(context().getString(R.string.history_help_message)));

        history.findViewById(R.id.reference_button).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.visit_options_message), dialogMessage(options));
        // The options dialog's positive button opens the app's page.
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent page = started().get(0);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(AppLinks.appUrl(history), page.getDataString());

        history.findViewById(R.id.reference_button).performClick();
        options = ShadowAlertDialog.getLatestAlertDialog();
        // Reopening the options and then pausing the screen dismisses the dialog.
        controller.pause();
        assertFalse(options.isShowing());
    }

    @Test
    public void editVisitFromHistoryRowFillsFormAndWritesItBack() {
        PatientHistory history = openHistory();
        historyRow(history, 1).findViewById(R.id.edit).performClick();
        Intent intent = started().get(0);
        assertEquals(VisitEdit.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("_pid", -1));
        assertEquals(1L, intent.getLongExtra("_vid", -1));

        // Reusing the started intent gives the edit screen the same _pid and _vid extras.
        VisitEdit edit = Robolectric.buildActivity(VisitEdit.class, intent).setup().get();
        assertEquals("Fever and sore throat", edit.details.getText().toString());
        assertEquals("Paracetamol 500 mg twice a day for 3 days", edit.meds.getText().toString());
        assertEquals("50", edit.fees.getText().toString());
        assertEquals("20", edit.closingBalance.getText().toString());
        assertEquals("Rest and drink plenty of fluids.", edit.notes.getText().toString());
        // The stored appointment is shown as a formatted date label.
        assertEquals("Mar 12, 2013", text(edit.getWindow().getDecorView(), R.id.appt_date_value));

        type(edit, R.id.edit_details, "Fever gone");
        // An emptied payment is saved as 0.
        type(edit, R.id.edit_payment, "");
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickAppointment(edit, year, Calendar.JANUARY, 5, 9, 45);
        edit.findViewById(R.id.button_save).performClick();

        // The visit count staying at 2 shows that the save updated visit 1 rather than inserting a
        // new row. January is stored as month 0.
        assertEquals(Arrays.asList("Fever gone", "Paracetamol 500 mg twice a day for 3 days", "0", "50", "0",
                "20", "Rest and drink plenty of fluids.", "0", "5", String.valueOf(year), "9", "45"),
                row(VISIT_COLUMNS, "1"));
        assertEquals("2", row("select count(*) from visits").get(0));
        assertReminder(started().get(0), year, Calendar.JANUARY, 5, 9, 45);
        assertTrue(edit.isFinishing());

        // January is month 0, still an appointment: it reopens as stored and survives a fee-only save.
        edit = Robolectric.buildActivity(VisitEdit.class, intent).setup().get();
        assertEquals("Jan 5, " + year, text(edit.getWindow().getDecorView(), R.id.appt_date_value));
        type(edit, R.id.edit_fees, "60");
        edit.findViewById(R.id.button_save).performClick();
        // Only fees change; the appointment fields keep the values saved before.
        assertEquals(Arrays.asList("60", "0", "5", String.valueOf(year), "9", "45"), row("select fees, month_appt,"
                + " day_appt, year_appt, hours_appt, min_appt from visits where _vid = 1"));
    }

    @Test
    public void visitWithoutAppointmentOpensAtTheCurrentHourOfDay() {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now 3 pm, so that a 12-hour clock value would read 3.
        int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
        // %+03d always writes a sign and two digits, e.g. GMT+05:00 or GMT-05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        try {
            PatientStore store = store();
            // All appointment fields are 0, so the visit has no appointment and the screen falls
            // back to the current time.
            long vid = store.insertVisit(1L, "Walk-in", "", "0", "10", "10", "0", 0, 0, 0, 0, 0, "");
            store.close();
            VisitEdit edit = Robolectric.buildActivity(VisitEdit.class, new Intent(context(), VisitEdit.class)
                    .putExtra("_pid", 1L).putExtra("_vid", vid)).setup().get();
            assertEquals(15, edit.hour);
        } finally {
            // Restoring the zone keeps the change from leaking into other tests in the same JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void audioRecorderButtonsRecordAndPlayTheSharedFile() {
        ActivityController<AudioRecorder> controller = Robolectric.buildActivity(AudioRecorder.class).setup();
        AudioRecorder screen = controller.get();
        // The shadow player can only prepare a data source that has registered media info: here
        // 1000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioRecorder.filePath),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The buttons have no ids, so they are found by position in the content view's first
        // child: record at 0, play at 1.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        Button record = (Button) buttons.getChildAt(0);
        Button play = (Button) buttons.getChildAt(1);
        assertEquals("Start recording", record.getText().toString());

        record.performClick();
        assertEquals("Stop recording", record.getText().toString());
        ShadowMediaRecorder recorder = shadowOf(screen.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // The recorder writes to the shared file that the player reads.
        assertTrue(recorder.getOutputPath().endsWith("/audiorecordtest.3gp"));
        record.performClick();
        assertEquals("Start recording", record.getText().toString());
        // Stopping releases the recorder and clears the field.
        assertNull(screen.recorder);

        play.performClick();
        assertEquals("Stop playing", play.getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.player).getState());
        play.performClick();
        assertEquals("Start playing", play.getText().toString());
        // Stopping playback releases the player and clears the field as well.
        assertNull(screen.player);

        record.performClick();
        play.performClick();
        // Pausing while both run releases and clears both.
        controller.pause();
        assertNull(screen.recorder);
        assertNull(screen.player);
        // Back on the screen, the stop presses find nothing to stop and only turn the labels back.
        controller.resume();
        record.performClick();
        play.performClick();
        // Both labels read Start again after the presses.
        assertEquals("Start recording", record.getText().toString());
        assertEquals("Start playing", play.getText().toString());
    }
}
