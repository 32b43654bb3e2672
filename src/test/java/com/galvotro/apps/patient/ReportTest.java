/*
 * Robolectric tests of the appointment, balance, billing and collection report screens. Each test
 * instance opens its own PatientStore, adds patients and visits whose appointment days count from
 * today, and may backdate a visit's stored date by writing the "pms" database directly. Report
 * screens are built from intents; their rows are read through the list adapter, and row buttons
 * are found by label. Expected totals include the sample patient's own visits, which are stored
 * today.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvotro.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The appointments, balances-due, today's and date-range collection reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test opens its own store; a null tracker
     * and an empty string are passed.
     */
    private final PatientStore store = DatabaseOpener.open(context, "test", null, "");

    /**
     * The current time moved by a number of days; Calendar carries across month and year ends, so
     * the last day of a month plus one is the first of the next.
     */
    private static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /**
     * Formats that day as yyyy-MM-dd, the form the collection results show and storedOn writes.
     */
    private static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(inDays(days).getTime());
    }

    /**
     * The phone is "555-" plus the name's length, so a seven-character name including its space
     * gives "555-7"; the email is the name with spaces turned into dots.
     */
    private long patient(String name) {
        return store.insertPatient(name, "555-" + name.length(), "", "", "", name.replace(' ', '.') + "@example.com", "", "", "", "");
    }

    /** A visit as PatientEdit stores it: appointment month zero-based, at 14:30. */
    private long visit(long pid, String fees, String payment, String cbal, int apptInDays) {
        // Passes the appointment day's zero-based month, its day and year, then hour 14 and minute
        // 30.
        Calendar c = inDays(apptInDays);
        return store.insertVisit(pid, "visit", "", "0", fees, payment, cbal, c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR), 14, 30, "");
    }

    /**
     * Sets one visit's cdate to the given day at 09:00:00 through a separate connection that is
     * closed at once.
     */
    private void storedOn(long vid, int days) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("pms").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("update visits set cdate=? where _vid=?", new Object[] { day(days) + " 09:00:00", vid });
        db.close();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads each row's label in adapter order.
     */
    private static List<String> names(ListActivity report) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < report.getListView().getAdapter().getCount(); i++)
            names.add(((TextView) row(report, i).findViewById(R.id.label)).getText().toString());
        return names;
    }

    private static View row(ListActivity report, int position) {
        return report.getListView().getAdapter().getView(position, null, report.getListView());
    }

    /**
     * Depth-first search of a view tree for the first Button whose text equals the label; null
     * when none matches.
     */
    private static Button button(View view, CharSequence text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ApptReport apptReport(int incAppt) {
        return start(ApptReport.class, new Intent(context, ApptReport.class).putExtra("INC_APPT", incAppt));
    }

    @Test
    public void appointmentRangeIsTomorrowForOneAndTodayToAWeekForSeven() {
        // One patient each with an appointment at -1, 5, 1, 0, 7 and 8 days from today.
        visit(patient("Yesterday"), "0", "0", "0", -1);
        visit(patient("In Five"), "0", "0", "0", 5);
        visit(patient("Tomorrow"), "0", "0", "0", 1);
        visit(patient("Today"), "0", "0", "0", 0);
        visit(patient("In Seven"), "0", "0", "0", 7);
        visit(patient("In Eight"), "0", "0", "0", 8);

        // INC_APPT 1 covers only tomorrow, so one row and a count of 1.
        ApptReport one = apptReport(1);
        assertEquals(context.getString(R.string.appt_count, 1), text(one, R.id.countview));
        assertEquals(List.of("Tomorrow"), names(one));

        // INC_APPT 7 covers today through day 7 inclusive, in date order; yesterday and day 8 fall
        // outside.
        ApptReport seven = apptReport(7);
        assertEquals(List.of("Today", "Tomorrow", "In Five", "In Seven"), names(seven));
    }

    @Test
    public void appointmentRowCallsEmailsAndTextsWithTheTemplatesFilled() {
        visit(patient("Ann Lee"), "0", "0", "0", 1);
        ApptReport report = apptReport(1);
        View row = row(report, 0);
        // Tomorrow's date with 14:30 in 12-hour form, as the messages show it.
        String time = day(1) + " 2:30 PM";

        // Call dials the patient's phone directly, with no chooser.
        button(row, context.getString(R.string.lbl_call)).performClick();
        Intent call = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:555-7"), call.getData());

        // Email goes through a chooser and fills @name and @time in the default template.
        button(row, context.getString(R.string.lbl_email)).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "Ann.Lee@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Appointment reminder for Ann Lee on " + time, email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(context.getString(R.string.defaultEmailApptText).replace("@name", "Ann Lee").replace("@time", time),
                email.getStringExtra(Intent.EXTRA_TEXT));

        // The SMS template is changed after the report is built, and the expected body shows the
        // stored value is read when the button is pressed.
        store.updateProperty("SMS_APPT_TEXT", "@name: see you @time", "SETTINGS");
        button(row, context.getString(R.string.lbl_sms)).performClick();
        Intent sms = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:555-7"), sms.getData());
        assertEquals("Ann Lee: see you " + time, sms.getStringExtra("sms_body"));
    }

    @Test
    public void balanceReportListsLatestPositiveBalancesWithCurrency() {
        // The sample patient's latest visit has cbal 0 although the earlier one has 20.
        long owes = patient("Bob Ray");
        // This patient's latest visit carries 75 after an earlier 0, so he is listed; the second
        // patient's latest visit brings him to 0, so he is not.
        visit(owes, "0", "0", "0", 0);
        visit(owes, "75", "0", "75", 0);
        long paid = patient("Cy Paid");
        visit(paid, "30", "0", "30", 0);
        visit(paid, "0", "30", "0", 0);
        // The currency code is put before the amount with a space in the messages, giving "EUR
        // 75", while the row shows the bare 75.
        store.updateProperty("CURRENCY", "EUR", "SETTINGS");

        BalanceReport report = start(BalanceReport.class, new Intent(context, BalanceReport.class));
        // One row, because only latest balances above zero count.
        assertEquals(context.getString(R.string.balance_count, 1), text(report, R.id.countview));
        assertEquals(List.of("Bob Ray"), names(report));
        View row = row(report, 0);
        assertEquals("75", ((TextView) row.findViewById(R.id.balance)).getText().toString());

        button(row, context.getString(R.string.lbl_sms)).performClick();
        Intent sms = shadowOf(report).getNextStartedActivity();
        assertEquals(Uri.parse("smsto:555-7"), sms.getData());
        assertEquals(context.getString(R.string.defaultSmsBalText).replace("@name", "Bob Ray").replace("@balance", "EUR 75"),
                sms.getStringExtra("sms_body"));

        button(row, context.getString(R.string.lbl_email)).performClick();
        Intent email = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "Bob.Ray@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(context.getString(R.string.defaultEmailBalText).replace("@name", "Bob Ray").replace("@balance", "EUR 75"),
                email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void billingOpensTheReportsAndTodaysCollectionCountsOnlyToday() {
        // The sample patient's two visits were stored today: fees 50 + 40, payments 30 + 60.
        long pid = patient("Dee Now");
        // A visit today with fees 100 and payment 40, and one with 1000 of each moved to
        // yesterday, which must not count.
        visit(pid, "100", "40", "60", 0);
        storedOn(visit(pid, "1000", "1000", "0", 0), -1);

        BillingMain billing = start(BillingMain.class, new Intent(context, BillingMain.class));
        int[] buttons = { R.id.billingCollectionBtn, R.id.quickCollectBtn, R.id.collectionBtn };
        Class<?>[] reports = { BalanceReport.class, MoreCollectionReportForm.class, CollectionReport.class };
        Intent open = null;
        for (int i = 0; i < buttons.length; i++) {
            billing.findViewById(buttons[i]).performClick();
            open = shadowOf(billing).getNextStartedActivity();
            assertEquals(reports[i].getName(), open.getComponent().getClassName());
        }
        // The last recorded intent, from the collection button, opens today's collection report.
        CollectionReport report = start(CollectionReport.class, open);
        // Today holds two sample visits and one here, so 3 counts visits; fees 50 + 40 + 100 = 190
        // and payments 30 + 60 + 40 = 130.
        assertEquals("3", text(report, R.id.numpatients));
        assertEquals("190", text(report, R.id.total_fees));
        assertEquals("130", text(report, R.id.total_payment));
    }

    /**
     * The month is zero-based; the main looper is idled so the picked date reaches the form before
     * the test reads it.
     */
    private static void pick(Activity form, int buttonId, Calendar date) {
        form.findViewById(buttonId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dateRangeCollectionIncludesBothPickedDays() {
        long pid = patient("Eve Range");
        // Visits stored 4, 3 and 1 days ago; the range picked below runs from 3 days ago to 1 day
        // ago.
        storedOn(visit(pid, "1", "1", "0", 0), -4);
        storedOn(visit(pid, "10", "4", "6", 0), -3);
        storedOn(visit(pid, "100", "50", "56", 0), -1);

        MoreCollectionReportForm form = start(MoreCollectionReportForm.class, new Intent(context, MoreCollectionReportForm.class));
        pick(form, R.id.fromDateButton, inDays(-3));
        pick(form, R.id.toDateButton, inDays(-1));
        // The form shows the from date as MMM d, yyyy in the default locale.
        assertEquals(new SimpleDateFormat("MMM d, yyyy").format(inDays(-3).getTime()), text(form, R.id.fromDateText));
        form.findViewById(R.id.reportButton).performClick();

        Intent open = shadowOf(form).getNextStartedActivity();
        MoreCollectionReportResults results = start(MoreCollectionReportResults.class, open);
        // The results show both ends as yyyy-MM-dd, and both ends count: fees 10 + 100 = 110 and
        // payments 4 + 50 = 54, while the visit 4 days ago and today's visits are left out.
        assertEquals(day(-3), text(results, R.id.reportFromDate));
        assertEquals(day(-1), text(results, R.id.reportToDate));
        assertEquals("2", text(results, R.id.totalPatients));
        assertEquals("110", text(results, R.id.totalFees));
        assertEquals("54", text(results, R.id.totalPayment));
    }
}
