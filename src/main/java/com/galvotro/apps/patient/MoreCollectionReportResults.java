/*
 * Shows the patient, fee and payment totals for the date range passed in from the report form,
 * together with the time the report was made. onCreate reads the fromDate and toDate extras,
 * queries getVisitTotalsBetween once and copies the three total columns and both dates into text
 * views. A null cursor is only tracked, and the views are left as laid out.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ResourceIds;
import com.galvotro.apps.res.ResourceLayouts;
import com.galvotro.apps.res.ResourceMenus;
import com.galvotro.apps.res.ResourceStrings;

import java.util.Calendar;
import java.util.Date;

public class MoreCollectionReportResults extends Activity {
	
	/**
	 * The views are looked up once in onCreate after setContentView.
	 */
	protected TextView timestampView, patientsView, fromDateView;
	protected TextView feesView, paymentView, toDateView;
	protected String androidId = "";

	protected String fromDate = "";
	protected String toDate = "";


	private PatientStore database;

	private AdView adView;
	// Analytics

	private GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		androidId = Secure.getString(getBaseContext().getContentResolver(), Secure.ANDROID_ID);

		this.setTitle(ResourceStrings.appName);

		// ********************
		// Initialize Analytics and create a Tracker instance
		// ********************

		tracker = GoogleAnalyticsTracker.getInstance();

		tracker.start(getString(ResourceStrings.analyticsAccountId), this);

		// ********************
		// Initialize persistence
		// ********************

		database = DatabaseOpener.open(this, "/moreCollectionResultsScreen", tracker, androidId);
		AppLinks.initScreen(this, "/moreCollectionResultsScreen", database, tracker, androidId);

		setContentView(ResourceLayouts.moreCollectionResults);

		//
		// Google Analytics follows
		//

		tracker.trackPageView("/moreCollectionResultsScreen");

		//
		// Pull fields into variables
		//

		timestampView = (TextView) findViewById(ResourceIds.reportTimestamp);
		patientsView = (TextView) findViewById(ResourceIds.totalPatients);
		fromDateView = (TextView) findViewById(ResourceIds.reportFromDate);
		feesView = (TextView) findViewById(ResourceIds.totalFees);
		paymentView = (TextView) findViewById(ResourceIds.totalPayment);
		toDateView = (TextView) findViewById(ResourceIds.reportToDate);
		
		// Initialize value strings
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getString gives null for an absent key and replaces the empty default.
			fromDate = extras.getString("fromDate");
			toDate = extras.getString("toDate");
		}
		
		// Load cursor
		Cursor patientsCursor = database.getVisitTotalsBetween(fromDate, toDate);
		if (patientsCursor == null) {
			tracker.trackEvent("/moreCollectionResultsScreen", "NULL CURSOR ERROR", androidId, 0);
		}
		else {
			// Managed by the activity's lifecycle, so the cursor is not closed here.
			startManagingCursor(patientsCursor);
			
			// Show when the report was made
			Calendar todayCalendar = Calendar.getInstance();
			Date today = todayCalendar.getTime();
			// toLocaleString formats the current date and time in the default locale.
			CharSequence timestampText = today.toLocaleString();
			timestampView.setText(timestampText);
			
			// getColumnIndexOrThrow throws IllegalArgumentException if a column is absent; the
			// totals are read as strings and shown without formatting.
			String patients = patientsCursor.getString(
					patientsCursor.getColumnIndexOrThrow("total_patients"));
			String fees = patientsCursor.getString(
					patientsCursor.getColumnIndexOrThrow("total_fees"));
			String payment = patientsCursor.getString(
					patientsCursor.getColumnIndexOrThrow("total_payment"));
			
			patientsView.setText(patients);
			// The dates are shown as received in the extras, without reformatting.
			fromDateView.setText(fromDate);
			feesView.setText(fees);
			paymentView.setText(payment);
			toDateView.setText(toDate);
			
			tracker.trackPageView("/moreCollectionResultsScreen");
		}

		AppLinks.isActionBlocked(this, "/moreCollectionResultsScreen", database, tracker, androidId, false);

		AppLinks.finishScreenSetup(this, tracker, "moreCollectionResults", database, androidId);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(ResourceMenus.report, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLinks.release(database, tracker, adView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The two-argument handleMenuItem is used, with no screen or patient context.
		return (AppLinks.handleMenuItem(this, item))
				? true : super.onOptionsItemSelected(item);
	}
}
