/*
 * Collects a date range for a collection report and opens the results screen with it. Each end of
 * the range has a button, a text view, year, month and day fields, and a string in database form.
 * The buttons' listeners lead to date-picker dialogs that onCreateDialog builds from the current
 * fields. setFromDate and setToDate turn the fields into display text and the stored strings.
 * openResults sends fromDate and toDate as extras; each stays empty until its setter has run, even
 * though the pickers start at a default range.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ResourceIds;
import com.galvotro.apps.res.ResourceLayouts;
import com.galvotro.apps.res.ResourceMenus;
import com.galvotro.apps.res.ResourceStrings;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MoreCollectionReportForm extends Activity {

	// Dates
	protected TextView fromDateView;
	protected TextView toDateView;
	private Button fromDateButton;
	private Button toDateButton;
	/**
	 * Months use Calendar's zero-based numbering, the same form DatePickerDialog takes and
	 * reports.
	 */
	int fromYear;
	int fromMonth;
	int fromDay;
	int toYear;
	int toMonth;
	int toDay;
	protected String androidId = "";

	/**
	 * Date strings in the form toDbDate produces; they are empty until the matching setter runs.
	 */
	protected String fromDate = "";
	protected String toDate = "";


	/**
	 * The listeners are built when the activity object is created and hold a reference to it.
	 */
	private DatePickerDialog.OnDateSetListener fromDateListener = new DateFromListener(this);
	private DatePickerDialog.OnDateSetListener toDateListener = new DateToListener(this);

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

		database = DatabaseOpener.open(this, "/moreCollectionFormScreen", tracker, androidId);
		AppLinks.initScreen(this, "/moreCollectionFormScreen", database, tracker, androidId);

		setContentView(ResourceLayouts.moreCollectionForm);

		//
		// Google Analytics follows
		//

		tracker.trackPageView("/moreCollectionFormScreen");

		fromDateView = (TextView) findViewById(ResourceIds.fromDateText);
		toDateView = (TextView) findViewById(ResourceIds.toDateText);
		fromDateButton = (Button) findViewById(ResourceIds.fromDateButton);
		toDateButton = (Button) findViewById(ResourceIds.toDateButton);

		// Default range: the last seven days
		Calendar calendar = Calendar.getInstance();
		// Adding -7 to the day of month moves back into the previous month or year when needed, so
		// the from picker opens seven days before today.
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		fromYear = calendar.get(Calendar.YEAR);
		fromMonth = calendar.get(Calendar.MONTH);
		fromDay = calendar.get(Calendar.DAY_OF_MONTH);


		fromDateButton.setOnClickListener(new ShowFromDialogListener(this));
		// A fresh instance is needed because the first calendar was moved back seven days.
		calendar = Calendar.getInstance(); 
		toYear = calendar.get(Calendar.YEAR);
		toMonth = calendar.get(Calendar.MONTH);
		toDay = calendar.get(Calendar.DAY_OF_MONTH);
		toDateButton.setOnClickListener(new ShowToDialogListener(this));

		Button reportButton = (Button) findViewById(ResourceIds.reportButton);
		reportButton.setOnClickListener(new ReportClickListener(this));

		tracker.trackPageView("/moreCollectionFormScreen");

		AppLinks.isActionBlocked(this, "/moreCollectionFormScreen", database, tracker, androidId, false);

		AppLinks.finishScreenSetup(this, tracker, "More Collection Form", database, androidId);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 opens the from picker and id 2 the to picker, each seeded from its fields; any
		// other id gives null.
		Dialog dialog = null;
		switch (id) {
		case 1: // From date
			dialog = new DatePickerDialog(this, fromDateListener, fromYear, fromMonth, fromDay);
			break;
		case 2: // To date
			dialog = new DatePickerDialog(this, toDateListener, toYear, toMonth, toDay);
			break;
		}
		return dialog;
	}
	
	protected final void setFromDate() {
		Calendar cal = Calendar.getInstance(); 
		// set changes only the date, and the time of day stays at now; the display text and the
		// database string both come from this same calendar.
		cal.set(fromYear, fromMonth, fromDay);
		// The pattern uses the default locale: abbreviated month name, day without padding, and
		// four-digit year.
		SimpleDateFormat df = new SimpleDateFormat("MMM d, yyyy");
		fromDateView.setText(df.format(cal.getTime()));
		fromDate = AppLinks.toDbDate(cal);
		tracker.trackEvent("More Collection Form","Report From Date", androidId, 0);
	}
	
	/**
	 * Mirrors setFromDate for the end of the range.
	 */
	protected final void setToDate() {
		Calendar cal = Calendar.getInstance(); 
		cal.set(toYear, toMonth, toDay);
		SimpleDateFormat df = new SimpleDateFormat("MMM d, yyyy");
		toDateView.setText(df.format(cal.getTime()));
		toDate = AppLinks.toDbDate(cal);
		tracker.trackEvent("More Collection Form","Report To Date", androidId, 0);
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
		return (AppLinks.handleMenuItem(this, item))
				? true : super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sends the current strings as they are, even if one is still empty.
	 */
	protected final void openResults() {
		Intent fullIntent = new Intent(this, MoreCollectionReportResults.class);
		fullIntent.putExtra("fromDate", fromDate);
		fullIntent.putExtra("toDate", toDate);
		startActivity(fullIntent);
	}
}
