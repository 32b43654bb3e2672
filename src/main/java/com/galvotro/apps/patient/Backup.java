/*
 * Presents a backup screen whose button is wired to BackupClickListener, and provides
 * confirmBackup, which hands the "/backUp" path, data store and tracker to ProceedClickListener
 * only after the user confirms. onCreate sets up the device ID, the shared analytics tracker and
 * the data store before passing them to DatabaseOpener, AppLinks and the dialog's listener.
 * onDestroy passes the store, tracker and ad view to AppLinks.release.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;

import com.google.ads.AdView;
import com.galvotro.apps.R;

public class Backup extends Activity {
	
	private PatientStore dataStore; // custom sql data handler
	
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
	protected String androidId = "";
	private AdView adView;
		
	/**
	 * No dialog appears when isActionBlocked returns true. Otherwise the dialog is cancelable, OK runs
	 * ProceedClickListener for "/backUp", and Cancel does nothing.
	 */
	protected final void confirmBackup () {
		// The check runs before any dialog is built. It passes true here, while the report screens
		// pass false and do not use the result.
		if (AppLinks.isActionBlocked(this, "/backUp", dataStore, tracker, androidId, true))
			return;
		AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
		adBuilder.setTitle(R.string.confirm_backup);
		adBuilder.setCancelable(true);
		adBuilder.setPositiveButton(R.string.proceedOK, new ProceedClickListener (this, "/backUp", dataStore, tracker, androidId));
		adBuilder.setNegativeButton(R.string.cancel, new NoOpCancelListener());
		adBuilder.setMessage(R.string.confirm_backup_message);
		AlertDialog alert = adBuilder.create();
		alert.show();
	}
	
	@Override
	public void onCreate (Bundle icicle) {
		super.onCreate(icicle);
		
		setTitle(R.string.report_patient);
				
		androidId = android.provider.Settings.Secure.getString (getBaseContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
		// A null ANDROID_ID is replaced, so the tracker events and ProceedClickListener get a
		// non-null string.
		if (androidId == null ) {
			androidId = "Empty AID";
		}
		
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker
				.getInstance();

		tracker.start(getString(R.string.ua_id),
				this);

		dataStore = DatabaseOpener.open (this, "/backUp", tracker, androidId);
		
		AppLinks.initScreen (this, "/backUp", dataStore, tracker, androidId);
		
		// This must come before findViewById, which returns null until the layout is set.
		setContentView (R.layout.backup);
		
		tracker.trackPageView("/backUp");
		Button backupButton = (Button) findViewById(R.id.backup);
        backupButton.setOnClickListener (new BackupClickListener(this));
        AppLinks.finishScreenSetup(this, tracker, "backup", dataStore, androidId);		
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
