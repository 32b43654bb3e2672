/*
 * Copies the date picked in a DatePickerDialog into the report form's to-year, to-month and to-day
 * fields, with the month zero-based as the picker gives it, and then calls setToDate.
 */
package com.galvotro.apps.patient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 
 *  Date To Listener - to retrieve year,month,day values from DatePickerDialog
 */

final class DateToListener implements DatePickerDialog.OnDateSetListener{
	final MoreCollectionReportForm f;
	
	DateToListener(MoreCollectionReportForm f){
		this.f=f;
	}
	
	public void onDateSet(DatePicker dpview, int year, int monthOfYear,
			int dayOfMonth) {
		this.f.toYear = year;
		this.f.toMonth = monthOfYear;
		this.f.toDay = dayOfMonth;
		
		this.f.setToDate();
	}
}
