/*
 * Lists the patients that have a balance, each row showing name, phone, email and balance, and
 * offers call, email and SMS actions per row. onCreate sets the device ID, starts the shared
 * tracker and opens the data store before querying, because the adapter, the count label and the
 * handlers all rely on them. The handlers locate a row's data by indexing into the TableLayouts of
 * the row's LinearLayout, three parents above the pressed button, so they depend on the exact
 * nesting in the balancerow layout. Email and SMS bodies are stored templates filled with the
 * row's name and a currency-prefixed balance.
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
 * Lists the patients returned by getPatientsWithBalance, with call, email and SMS buttons that read each
 * row's text from the view tree.
 */
public class BalanceReport extends ListActivity {

	private PatientStore dataStore; // custom sql data handler
	private TextView countView;

	private String androidId = "";
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
	private AdView adView;

	/**
	 * The name is the first cell of the first row of the first TableLayout under the row's
	 * LinearLayout.
	 */
	private static String getRowName(View v) { // returns the name field from the TableRow view
		return ((TextView) ((TableRow) ((TableLayout) ((LinearLayout) v
				.getParent().getParent().getParent())
				.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString();
	}

	/**
	 * The balance is the second cell of the first row of the second TableLayout. The CURRENCY
	 * setting is prefixed with a space, so a setting "$" and a cell "40.00" give "$ 40.00". A
	 * missing cell gives an empty string.
	 */
	private String getBalanceText(View v) { // returns the balance text from the TableRow view
		TextView balView =  (TextView) ((TableRow) ((TableLayout) ((LinearLayout) v
				.getParent().getParent().getParent())
				.getChildAt(1)).getChildAt(0)).getChildAt(1);
		
		return (balView != null) ? AppLinks.getSetting ("CURRENCY", this, dataStore) + " " + balView.getText().toString() : "";
			
	}

	public void callClickHandler (View view) {
		// The phone number is the first cell of the first row of the third TableLayout, the same
		// cell smsClickHandler reads. ACTION_CALL dials at once and needs the CALL_PHONE
		// permission.
		Uri phUri = Uri.parse("tel:"
				+ ((TextView) ((TableRow) ((TableLayout) ((LinearLayout) view
						.getParent().getParent().getParent())
						.getChildAt(2)).getChildAt(0)).getChildAt(0)).getText().toString());
		Intent callIntent = new Intent(Intent.ACTION_CALL, phUri);
		
		tracker.trackEvent("/viewBalanceReportScreen", "CALL bal", androidId, 0);
		startActivity(callIntent);

	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		androidId = android.provider.Settings.Secure.getString (getBaseContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
		// The placeholder gives later tracker events and helpers a non-null label.
		if (androidId == null ) {
			androidId = "Empty AID";
		}
			
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker
				.getInstance();

		tracker.start(getString(R.string.ua_id),
				this);

		dataStore = DatabaseOpener.open (this, "/viewBalanceReportScreen", tracker, androidId);
		
		AppLinks.initScreen (this, "/viewBalanceReportScreen", dataStore, tracker, androidId);
		
		// This must precede the findViewById for countView, which returns null until a layout is
		// set.
		setContentView(R.layout.balancereport);
		setTitle(R.string.report_patient);

		countView = (TextView) findViewById(R.id.countview);

		// The query takes no arguments, so unlike the appointment report the rows depend on no
		// saved state or intent extra, and onSaveInstanceState stores nothing extra.
		Cursor balanceCursor = dataStore.getPatientsWithBalance();

		// A null cursor shows a zero count and leaves the list without an adapter. This error
		// event uses "ERROR" as its label instead of the device ID.
		if (balanceCursor == null) {

			countView
					.setText(getString(R.string.balance_count, "0"));
			tracker.trackEvent("/viewBalanceReportScreen", "NULL CURSOR", "ERROR", 0);
		} else {
			// From here on, the activity deactivates, requeries and closes the cursor with its
			// lifecycle.
			startManagingCursor(balanceCursor);

			int count = balanceCursor.getCount();
			// Display the count of patients selected
			countView
					.setText(getString(R.string.balance_count, count));

			// Use an array and cursor to populate a ListView
			String[] dbFieldArray = new String[] {
					"name", "phone", "email", "cbal" };
			// The IDs pair by position with dbFieldArray, so the "cbal" column fills R.id.balance.
			// Both arrays must keep the same order, and the cursor also needs an _id column for
			// SimpleCursorAdapter.
			int[] incTextView = new int[] { R.id.label, R.id.phone, R.id.email,
					R.id.balance };

			SimpleCursorAdapter balances = new SimpleCursorAdapter(this,
					R.layout.balancerow, balanceCursor, dbFieldArray, incTextView);

			setListAdapter(balances);
			
			// The number of patients with a balance is sent as the event value.
			tracker.trackEvent("/viewBalanceReportScreen", "Balance Due Count", androidId, count);
			tracker.trackPageView("/viewBalanceReportScreen");
		}
		
		AppLinks.isActionBlocked (this, "/viewBalanceReportScreen", dataStore, tracker, androidId, false);
		 AppLinks.finishScreenSetup(this, tracker, "viewBalanceReport", dataStore, androidId);			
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
	}

	public void emailClickHandler(View view) {
		String name = getRowName (view);
		String balance = getBalanceText (view);
		// The email address is the first cell of the second row of the third TableLayout. If that
		// cell is missing, getChildAt returns null and the recipient becomes an empty string.
		TextView emailTextView = (TextView) ((TableRow) ((TableLayout) ((LinearLayout) view
				.getParent().getParent().getParent())
				.getChildAt(2)).getChildAt(1)).getChildAt(0);

		String email = (emailTextView != null) ? emailTextView.getText()
				.toString() : "";
		
		String emailText = AppLinks.getSetting("EMAIL_BAL_TEXT", this, dataStore);
		
		// fillTemplate replaces "@balance" and "@name" in the stored body. The subject comes
		// straight from a string resource and is not templated.
		Map<String, String> nameValueMap = new HashMap<String, String>();
		nameValueMap.put("@balance", balance);
		nameValueMap.put ("@name",name);
		
		String realEmailText = AppLinks.fillTemplate(emailText, nameValueMap, this, dataStore);

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { email });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.balance_subject));
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				realEmailText);
		tracker.trackEvent(
				"/viewBalanceReportScreen",
				"EMAIL bal",
				androidId, 0);
		// The chooser lists every app that accepts ACTION_SEND, so the user picks the mail client.
		startActivity(Intent.createChooser(emailIntent,
				getString(R.string.email_picker)));

	}

	public void smsClickHandler (View v) {

		String name = getRowName (v);
		String balance = getBalanceText (v);

		// This reads the same phone cell that callClickHandler reads.
		String phoneNumber = ((TextView) ((TableRow) ((TableLayout) ((LinearLayout) v
				.getParent().getParent().getParent())
				.getChildAt(2)).getChildAt(0)).getChildAt(0)).getText().toString();

		String smsMsg = AppLinks.getSetting("SMS_BAL_TEXT", this, dataStore);
		Map<String, String> nameValueMap = new HashMap<String, String>();
		nameValueMap.put("@balance", balance);
		nameValueMap.put ("@name",name);
		
		String realMsg = AppLinks.fillTemplate(smsMsg, nameValueMap, this, dataStore);
		
		 // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the number, and
		 // "sms_body" pre-fills the text.
		 Uri smsUri = Uri.parse("smsto:" + phoneNumber);
		 
		 Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
		 sendIntent.putExtra("sms_body", realMsg);  
		 tracker.trackEvent(
					"/viewBalanceReportScreen",
					"SMS bal", androidId, 0);

		 // ActivityNotFoundException means no app handles SENDTO. Two events record the device
		 // info and the exception message, and the user sees a message instead of a crash.
		 try {
		 startActivity(sendIntent);
		 }
		 catch (ActivityNotFoundException f) {
			 tracker.trackEvent("/viewBalanceReportScreen", "ERR:ANFE:" + AppLinks.deviceInfo(), androidId, 0);
			 tracker.trackEvent("/viewBalanceReportScreen", "ERR:ANFE:" + f.getMessage(), androidId, 0);
			 AppLinks.showMessage(this, R.string.sms_error_title, R.string.something_bad);
			 
		 }
		
	}

}
