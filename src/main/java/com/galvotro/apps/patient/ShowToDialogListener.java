/*
 * On each click, asks the report form to show its dialog with id 2; ShowFromDialogListener uses id
 * 1.
 */
package com.galvotro.apps.patient;

import android.view.View;

/**
 * 
 *  Show "To" DatePickerDialog box when clicked
 */

final class ShowToDialogListener implements View.OnClickListener{

	final MoreCollectionReportForm f;
	
	ShowToDialogListener(MoreCollectionReportForm f){
		this.f = f;
	}
	
	@Override
	public void onClick(View arg0) {
		this.f.showDialog(2);
		
	}

}
