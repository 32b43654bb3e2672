/*
 * On each click, asks the report form to show its dialog with id 1; ShowToDialogListener uses id
 * 2.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * 
 * 
 *  Show "From" DatePickerDialog box on click
 */
final class ShowFromDialogListener implements View.OnClickListener{

	final MoreCollectionReportForm f;
	
	ShowFromDialogListener(MoreCollectionReportForm f){
		this.f = f;
	}
	
	@Override
	public void onClick(View arg0) {
		this.f.showDialog(1);
		
	}

}
