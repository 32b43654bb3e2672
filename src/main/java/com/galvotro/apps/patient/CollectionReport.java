/*
 * Shows today's totals of patients seen, fees charged and payments received from
 * PatientStore.getTodayVisitTotals, together with the current date and time. onCreate opens the
 * data store with the shared tracker, sets the layout, caches the four TextViews and fills them
 * from the cursor's current row. When the cursor is null, the views keep their layout text and
 * only an error event is tracked. Menu handling and cleanup go through AppLinks, as on the other
 * screens.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.ads.AdView;
import com.galvotro.apps.R;

import java.util.Calendar;
import java.util.Date;

public class CollectionReport extends Activity {
	protected TextView   dateView;
	protected TextView   patientsView;
	protected TextView   feesView;
	protected TextView   paymentView;

	
	private AdView adView;
	
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
	private PatientStore dataStore; // custom sql data handler
	protected String androidId = "";
	
	@Override
	public void onCreate (Bundle icicle) {
		super.onCreate(icicle);
		
		androidId = android.provider.Settings.Secure.getString (getBaseContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
		
		setTitle(R.string.report_patient);
				
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker
				.getInstance();

		tracker.start(getString(R.string.ua_id),
				this);

		dataStore = DatabaseOpener.open (this, "/collectionScreen", tracker, androidId);
		
		AppLinks.initScreen (this, "/collectionScreen", dataStore, tracker, androidId);
		
		setContentView(R.layout.collectionreport);
		tracker.trackPageView("/collectionScreen");
		dateView = (TextView) findViewById (R.id.date);
		patientsView = (TextView) findViewById (R.id.numpatients);
		feesView = (TextView) findViewById (R.id.total_fees);
		paymentView = (TextView) findViewById (R.id.total_payment);
		
		// All three totals come from this one cursor, read at its current position.
		Cursor collectionCursor = dataStore.getTodayVisitTotals();
		
		if (collectionCursor == null) {
			tracker.trackEvent("/collectionScreen", "NULL CURSOR ERROR", androidId, 0);
		} else {
			startManagingCursor(collectionCursor); // the activity manages the cursor's lifecycle
			Date date = Calendar.getInstance().getTime();

			// toLocaleString formats the moment with the device's default locale and time zone.
			dateView.setText(date.toLocaleString());
			// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so
			// these three names must match the columns the cursor returns.
			String numPatients = collectionCursor.getString(collectionCursor
					.getColumnIndexOrThrow("total_patients"));
			String totalFees = collectionCursor.getString(collectionCursor
					.getColumnIndexOrThrow("total_fees"));
			String totalPayment = collectionCursor.getString(collectionCursor
					.getColumnIndexOrThrow("total_payment"));

			// The values are shown as strings exactly as the cursor returns them, with no currency
			// or number formatting.
			patientsView.setText(numPatients);
			feesView.setText(totalFees);
			paymentView.setText(totalPayment);
		}
		
		AppLinks.isActionBlocked (this, "/collectionScreen", dataStore, tracker, androidId, false);
		
		 AppLinks.finishScreenSetup(this, tracker, "collection", dataStore, androidId);			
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

}
