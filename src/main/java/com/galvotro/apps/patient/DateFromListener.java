/*
 * Copies the date picked in a DatePickerDialog into the report form's from-year, from-month and
 * from-day fields, with the month zero-based as the picker gives it, and then calls setFromDate.
 */
package com.galvotro.apps.patient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 
 *  Date From Listener - to retrieve year,month,day values from DatePickerDialog
 */

final class DateFromListener implements DatePickerDialog.OnDateSetListener{
	final MoreCollectionReportForm f;
	
	DateFromListener(MoreCollectionReportForm f){
		this.f=f;
	}
	
	public void onDateSet(DatePicker dpview, int year, int monthOfYear,
			int dayOfMonth) {
		this.f.fromYear = year;
		this.f.fromMonth = monthOfYear;
		this.f.fromDay = dayOfMonth;
		
		this.f.setFromDate();
	}
}
