/*
 * Handles PatientAdd's save click by setting RESULT_OK, saving the record and its extras,
 * releasing resources, and finishing, so the caller receives OK when the screen closes.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.view.View;

/**
 * 
 *  Save onclick listener - saves data
 */

final class SaveClickListener implements View.OnClickListener{
	final PatientAdd screen;
	
	SaveClickListener(PatientAdd screen){
		this.screen=screen;
	}
	
	@Override
	public void onClick(View arg0) {
		this.screen.setResult(Activity.RESULT_OK);
		this.screen.saveState();
		this.screen.saveExtras();
		this.screen.releaseResources();
		this.screen.finish();
	}
}
