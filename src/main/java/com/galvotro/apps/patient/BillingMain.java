/*
 * Billing menu screen whose balance, collection and quick-collect buttons each get a listener
 * built with this activity. onCreate starts the shared analytics tracker and opens the data store,
 * passes both to AppLinks, sets the layout before looking up the buttons, and records a page view.
 * onDestroy passes the store, tracker and ad view to AppLinks.release.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;

import com.google.ads.AdView;
import com.galvotro.apps.R;

public class BillingMain extends Activity {
	private PatientStore dataStore; // custom sql data handler
	
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
	protected String androidId = "";
	private AdView adView;
	
	@Override
	public void onCreate (Bundle icicle) {
		super.onCreate(icicle);
		
		androidId = android.provider.Settings.Secure.getString (getBaseContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 

		setTitle(R.string.report_patient);
				
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker
				.getInstance();

		tracker.start(getString(R.string.ua_id),
				this);

		// The data store must be open before initScreen and finishScreenSetup receive it.
		dataStore = DatabaseOpener.open (this, "/billingMainScreen", tracker, androidId);
		
		AppLinks.initScreen (this, "/billingMainScreen", dataStore, tracker, androidId);
		
		// The buttons looked up below exist only after this call. findViewById before it would
		// return null, and setOnClickListener would then throw.
		setContentView(R.layout.billingmain);
		
		tracker.trackPageView("/billingMainScreen");
		
		Button collectionButton = (Button) findViewById(R.id.billingCollectionBtn);
		// The ID names and listener names differ: R.id.billingCollectionBtn is bound to
		// BillingBalanceClickListener, and R.id.collectionBtn to BillingCollectionClickListener.
		collectionButton.setOnClickListener (new BillingBalanceClickListener (this));
		Button collectionDoneButton = (Button) findViewById(R.id.collectionBtn);

		collectionDoneButton.setOnClickListener (new BillingCollectionClickListener (this));

		Button quickCollectButton = (Button) findViewById (R.id.quickCollectBtn);
		quickCollectButton.setOnClickListener (new BillingMoreCollectionClickListener (this));
		
		AppLinks.finishScreenSetup (this, tracker, "billingMain", dataStore, androidId);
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
