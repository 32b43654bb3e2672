/*
 * Copies the date picked in a DatePickerDialog into the PatientAdd screen's date-of-birth year,
 * month and day, with the month zero-based as the picker gives it, and then calls setDobDate.
 */
package com.galvotro.apps.patient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 
 *  DOB Date Listener - to retrieve year,month,day values from DatePickerDialog
 */
final class DobDateListener implements DatePickerDialog.OnDateSetListener{
	final PatientAdd screen;
	
	DobDateListener(PatientAdd screen){
		this.screen=screen;
	}
	
	public void onDateSet(DatePicker dpview, int year, int monthOfYear,
			int dayOfMonth) {
		this.screen.dobYear = year;
		this.screen.dobMonth = monthOfYear;
		this.screen.dobDay = dayOfMonth;
		
		this.screen.setDobDate();
	}
}
