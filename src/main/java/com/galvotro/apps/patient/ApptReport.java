/*
 * Shows the appointments that fall within a number of days, listing each one's name, phone, email,
 * date and time through a SimpleCursorAdapter over a PatientStore cursor. onCreate must run first,
 * because it fills androidId, starts the shared analytics tracker and opens the data store, and
 * the click handlers use all three. The call, email and SMS handlers find a row's data by climbing
 * from the pressed button to the row's LinearLayout and indexing into its TableLayouts, so they
 * depend on the exact nesting of the row layout. Email and SMS bodies are stored templates filled
 * with the row's name and date-time.
 */
package com.galvotro.apps.patient;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdView;
import com.galvotro.apps.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the appointments of the next given number of days. Each row's call, email and SMS buttons
 * read their data back from the row's view tree, not from the cursor.
 */
public class ApptReport extends ListActivity {

	private PatientStore dataStore; // custom sql data handler
	/**
	 * The number of days ahead to report. It is saved under "INC_APPT" so that a recreated
	 * activity asks for the same range.
	 */
	private Integer days = 0;
	private TextView countView;

	private String androidId = "";
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
	private AdView adView;

	/**
	 * The button sits three levels below the row's LinearLayout. Child 0 of that LinearLayout is a
	 * TableLayout, and the first cell of its first row holds the name. Any change to that nesting
	 * makes these casts throw ClassCastException or NullPointerException.
	 */
	private static String getApptName(View v) { // returns the name text from the TableRow view
		return ((TextView) ((TableRow) ((TableLayout) ((LinearLayout) v
				.getParent().getParent().getParent())
				.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString();
	}

	/**
	 * Joins the date cell (index 1) and the time cell (index 2) of the first row of the second
	 * TableLayout with one space, so a date text D and a time text T give "D T".
	 */
	private static String getApptDateTime(View v) { // returns the DATETIME text from the TableRow view
		TableRow dateTimeRow = (TableRow) ((TableLayout) ((LinearLayout) v
				.getParent().getParent().getParent())
				.getChildAt(1)).getChildAt(0);
		TextView dateView = (TextView) dateTimeRow.getChildAt(1);
		TextView timeView = (TextView) dateTimeRow.getChildAt(2);
		return dateView.getText().toString() + " " + timeView.getText().toString();
			
	}

	public void callClickHandler (View view) {
		// The phone number is the first cell of the first row of the third TableLayout, the same
		// cell smsClickHandler reads. ACTION_CALL places the call directly instead of opening the
		// dialer, and it needs the CALL_PHONE permission.
		Uri phUri = Uri.parse("tel:"
				+ ((TextView) ((TableRow) ((TableLayout) ((LinearLayout) view
						.getParent().getParent().getParent())
						.getChildAt(2)).getChildAt(0)).getChildAt(0)).getText().toString());
		Intent callIntent = new Intent(Intent.ACTION_CALL, phUri);
		tracker.trackEvent("/viewApptReportScreen", "CALL appt", androidId, 0);
		startActivity(callIntent);

	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ANDROID_ID can be null, and the placeholder gives the tracker events and the helpers
		// below a non-null label.
		androidId = android.provider.Settings.Secure.getString (getBaseContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
		if (androidId == null ) {
			androidId = "Empty AID";
		}
		
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker
				.getInstance();

		tracker.start(getString(R.string.ua_id),
				this);

		// The tracker and androidId are set up before this line because DatabaseOpener and
		// AppLinks take both as arguments, together with the screen path.
		dataStore = DatabaseOpener.open (this, "/viewApptReportScreen", tracker, androidId);
		
		AppLinks.initScreen (this, "/viewApptReportScreen", dataStore, tracker, androidId);
		
		setContentView(R.layout.apptreport);
		setTitle(R.string.report_patient);

		// findViewById finds this view only after setContentView has installed the layout, so this
		// line must stay below that call.
		countView = (TextView) findViewById(R.id.countview);

		// Get the Appt ID that is passed to this activity
		Bundle extras = getIntent().getExtras();

		// Saved state takes priority over the intent, so a recreated activity keeps its range.
		// getSerializable yields null when nothing was stored.
		days = (savedInstanceState == null) ? null
				: (Integer) savedInstanceState.getSerializable("INC_APPT");

		if (days == null) {
			// getInt returns 0 when the extras lack "INC_APPT", so days stays null only when the
			// intent carries no extras at all.
			days = (extras != null) ? extras.getInt("INC_APPT") : null;
		}

		Cursor incApptCursor = dataStore
				.getAppointmentsForDays(days);

		// With a null cursor the screen shows a zero count and the list gets no adapter.
		if (incApptCursor == null) {

			countView
					.setText(getString(R.string.appt_count, "0"));
			tracker.trackEvent("/viewApptReportScreen", "NULL CURSOR", androidId, 0);

		} else {
			// From here on, the activity deactivates, requeries and closes the cursor in step with
			// its own lifecycle.
			startManagingCursor(incApptCursor);

			int count = incApptCursor.getCount();
			// Display the count of appointments selected
			countView
					.setText(getString(R.string.appt_count, count));

			// Use an array and cursor to populate a ListView
			String[] dbFieldArray = new String[] {
					"name", "phone", "email", "appt_date", "appt_time"};
			// The IDs are matched by position to dbFieldArray, so both arrays must keep the same
			// length and order. SimpleCursorAdapter also needs an _id column in the cursor.
			int[] incTextView = new int[] { R.id.label, R.id.phone, R.id.email,
					R.id.datevalue, R.id.timevalue };

			SimpleCursorAdapter appts = new SimpleCursorAdapter(this,
					R.layout.apptrow, incApptCursor, dbFieldArray, incTextView);

			setListAdapter(appts);
			
			// The appointment count is sent as the event value.
			tracker.trackEvent("/viewApptReportScreen", "Appt Count", androidId, count);
			tracker.trackPageView("/viewApptReportScreen");
		}
		
		AppLinks.isActionBlocked (this, "/viewApptReportScreen", dataStore, tracker, androidId, false);
		 AppLinks.finishScreenSetup(this, tracker, "viewApptReport", dataStore, androidId);			
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLinks.release(dataStore, tracker, adView);
}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (AppLinks.handleMenuItem(this, item)) return true;
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// This may store a null Integer. onCreate reads it back with getSerializable under the
		// same key.
		outState.putSerializable("INC_APPT", days);

	}

	public void emailClickHandler(View view) {
		String name = getApptName (view);
		String datetime = getApptDateTime (view);
		// The email address is the first cell of the second row of the third TableLayout.
		// getChildAt returns null for a missing cell, and in that case the recipient array holds
		// an empty string.
		TextView emailTextView = (TextView) ((TableRow) ((TableLayout) ((LinearLayout) view
				.getParent().getParent().getParent())
				.getChildAt(2)).getChildAt(1)).getChildAt(0);

		String email = (emailTextView != null) ? emailTextView.getText()
				.toString() : "";

		String emailText = AppLinks.getSetting("EMAIL_APPT_TEXT", this, dataStore);
		
		// fillTemplate replaces the "@time" and "@name" placeholders. The same map also fills the
		// subject resource below.
		Map<String, String> nameValueMap = new HashMap<String, String>();
		nameValueMap.put("@time", datetime);
		nameValueMap.put ("@name",name);
		
		String realEmailText = AppLinks.fillTemplate(emailText, nameValueMap, this, dataStore);

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { email });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				AppLinks.fillTemplate (getString (R.string.appt_subject), nameValueMap, this, dataStore));
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				realEmailText);
		tracker.trackEvent(
				"/viewApptReportScreen",
				"EMAIL appt",
				androidId, 0);
		// The chooser lists every app that accepts ACTION_SEND, so the user picks the mail client.
		startActivity(Intent.createChooser(emailIntent,
				getString(R.string.email_picker)));

	}

	public void smsClickHandler (View v) {

		String name = getApptName (v);
		String datetime = getApptDateTime (v);

		// This reads the same phone cell that callClickHandler reads.
		String phoneNumber = ((TextView) ((TableRow) ((TableLayout) ((LinearLayout) v
				.getParent().getParent().getParent())
				.getChildAt(2)).getChildAt(0)).getChildAt(0)).getText().toString();

		String smsMsg = AppLinks.getSetting("SMS_APPT_TEXT", this, dataStore);
		Map<String, String> nameValueMap = new HashMap<String, String>();
		nameValueMap.put("@time", datetime);
		nameValueMap.put ("@name",name);
		
		String realMsg = AppLinks.fillTemplate(smsMsg, nameValueMap, this, dataStore);
		
		 // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, and the
		 // "sms_body" extra pre-fills the text.
		 Uri smsUri = Uri.parse("smsto:" + phoneNumber);
		 
		 Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
		 sendIntent.putExtra("sms_body", realMsg);  
		 tracker.trackEvent(
					"/viewApptReportScreen",
					"SMS text appt", androidId, 0);

		 // When no app handles SENDTO, startActivity throws ActivityNotFoundException. The device
		 // info and the exception message are then logged as two events, and the user sees a
		 // message instead of a crash.
		 try {
		 startActivity(sendIntent);
		 }
		 catch (ActivityNotFoundException f) {
			 tracker.trackEvent("/viewApptReportScreen", "ERR:ANFE:" + AppLinks.deviceInfo(), androidId, 0);
			 tracker.trackEvent("/viewApptReportScreen", "ERR:ANFE:" + f.getMessage(), androidId, 0);
			 AppLinks.showMessage(this, R.string.sms_error_title, R.string.something_bad);
			 
		 }
		
	}

}
