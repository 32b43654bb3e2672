package com.galvotro.apps.patient;

import android.view.View;

/**
 * 
 *  report click listener - opens the collection report results
 */

final class ReportClickListener implements View.OnClickListener{
	final MoreCollectionReportForm f;
	
	ReportClickListener(MoreCollectionReportForm f){
		this.f=f;
	}
	
	@Override
	public void onClick(View arg0) {
		// Opens the results for the dates the form holds at the moment of the click.
		f.openResults();
	}
}
