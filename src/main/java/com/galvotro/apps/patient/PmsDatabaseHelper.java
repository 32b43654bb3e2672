/*
 * Creates and upgrades the app's SQLite database "pms" at schema version 16 through
 * SQLiteOpenHelper. onCreate builds the patient and visits tables, the patient_many and
 * visits_many attachment tables and the extra patient columns, writes a sample patient with two
 * visits, and then creates app_props with clinic settings and default properties. onUpgrade picks
 * one branch by the stored old version and applies only what that version lacks, reusing the same
 * helpers. The constructor stores its context in PRDAP.appContext, which the helpers read for
 * default strings, so those helpers work only after an instance has been constructed.
 */
package com.galvotro.apps.patient;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvotro.apps.res.IntegerResources;
import com.galvotro.apps.res.ResourceStrings;

/*
 * Database Helper for SQLite Database. Creates, upgrade new database
 */
final class PmsDatabaseHelper extends SQLiteOpenHelper
{
	PmsDatabaseHelper(Context context){
		// SQLiteOpenHelper compares 16 with the version stored in the file: a new file triggers
		// onCreate, and an older version triggers onUpgrade with the stored number.
		super(context,"pms",null,16); //database version=16;
		// This field is static and is overwritten by each construction; the default-row helpers
		// below read their strings through it.
		PRDAP.appContext=context;
	}
	
	/**
	 * Inserts one visit row for patient _pid, stamping cdate with AppLinks.getCurrentTimestamp,
	 * and returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	private static long insertVisit(SQLiteDatabase database,
						Long _pid,
						String details,
						String meds,
						String last_balance, 
						String fees, 
						String payment, 
						String current_balance,
						int month_appt,
						int day_appt,
						int year_appt,
						int hours_appt,
						int min_appt,
						String notes){
		  String cdate = AppLinks.getCurrentTimestamp();
		  
		  ContentValues v = new ContentValues();
	    	v.put("_pid", _pid);
	    	v.put("details", details);
	    	v.put("meds", meds);
	    	v.put("lbal", last_balance);
	    	v.put("fees", fees);
	    	v.put("payment", payment);
	    	v.put("cbal", current_balance);
	    	v.put("cdate", cdate);
	    	v.put("month_appt", month_appt);
	    	v.put("month_appt", "0"+month_appt);
	    	v.put("day_appt", day_appt);
	    	v.put("year_appt", year_appt);
	    	v.put("hours_appt", hours_appt);
	    	v.put("min_appt", min_appt);
	    	v.put("notes", notes);
	    	
	    	return database.insert("visits", null, v);
	}
	
	/**
	 * Creates app_props and fills it with 18 clinic settings rows of type SETTINGS, each valued
	 * from a default string resource.
	 */
	private static void createAppPropsTable(SQLiteDatabase database){
		// This is a plain create table, so execSQL throws if app_props already exists and callers
		// must run it on a database without that table. The created_by, updated_by, cdate and
		// udate columns are not set by insertAppProp and stay null.
		database.execSQL("create table app_props(_propid integer primary key autoincrement, " 
				+ "prop_name text, prop_value text, prop_type text, created_by text, updated_by text, cdate date, udate date " 
				+ ");");
		
		// YOUR CLINIC SETTINGS - START
		insertAppProp(database,"HEADING", 
				PRDAP.appContext.getString(ResourceStrings.defaultHeading),
				"SETTINGS");
		insertAppProp(database,"NAME",PRDAP.appContext.getString(ResourceStrings.defaultName),"SETTINGS");
		insertAppProp(database,"CLINIC_NAME",PRDAP.appContext.getString(ResourceStrings.defaultClinicName),"SETTINGS");
		insertAppProp(database,"CLINIC_ADDRESS1",PRDAP.appContext.getString(ResourceStrings.defaultClinicAddress1),"SETTINGS");
		insertAppProp(database,"CLINIC_ADDRESS2",PRDAP.appContext.getString(ResourceStrings.defaultClinicAddress2),"SETTINGS");
		insertAppProp(database,"CLINIC_OFFICE_PHONES",PRDAP.appContext.getString(ResourceStrings.defaultClinicOfficePhones),"SETTINGS");
		insertAppProp(database,"CLINIC_MOBILE_PHONES",PRDAP.appContext.getString(ResourceStrings.defaultClinicMobilePhones),"SETTINGS");
		insertAppProp(database,"MISSION",PRDAP.appContext.getString(ResourceStrings.defaultMission),"SETTINGS");
		insertAppProp(database,"ESIGN",PRDAP.appContext.getString(ResourceStrings.defaultEsign),"SETTINGS");
		insertAppProp(database,"HOURS",PRDAP.appContext.getString(ResourceStrings.defaultHours),"SETTINGS");
		insertAppProp(database,"CURRENCY",PRDAP.appContext.getString(ResourceStrings.defaultCurrency),"SETTINGS");
		insertAppProp(database,"MISC1",PRDAP.appContext.getString(ResourceStrings.defaultMisc1),"SETTINGS");
		insertAppProp(database,"MISC2",PRDAP.appContext.getString(ResourceStrings.defaultMisc2),"SETTINGS");
		insertAppProp(database,"MISC3",PRDAP.appContext.getString(ResourceStrings.defaultMisc3),"SETTINGS");
		insertAppProp(database,"SMS_BAL_TEXT",PRDAP.appContext.getString(ResourceStrings.defaultSmsBalText),"SETTINGS");
		insertAppProp(database,"EMAIL_BAL_TEXT",PRDAP.appContext.getString(ResourceStrings.defaultEmailBalText),"SETTINGS");
		insertAppProp(database,"SMS_APPT_TEXT",PRDAP.appContext.getString(ResourceStrings.defaultSmsApptText),"SETTINGS");
		insertAppProp(database,"EMAIL_APPT_TEXT",PRDAP.appContext.getString(ResourceStrings.defaultEmailApptText),"SETTINGS");
		// YOUR CLINIC SETTINGS - END
	}
	
	
	/**
	 * Inserts a property row. The id returned by insert is dropped, so a failed insert, which
	 * returns -1 instead of throwing, goes unnoticed.
	 */
	private static void insertAppProp(SQLiteDatabase database,String propName, String propValue, String propType){
		ContentValues v = new ContentValues();
    	v.put("prop_name", propName);
    	v.put("prop_value", propValue);
    	v.put("prop_type", propType);
    	database.insert("app_props", null, v);
	}
	
	/**
	 * The two attachment tables use "if not exists" and are kept when present, but app_props is
	 * still created unconditionally.
	 */
	private static void createManyTables(SQLiteDatabase database){
		// Patient attachments are keyed by _pid, and each one needs a docuri text.
		database.execSQL("create table if not exists patient_many (_pidmany integer primary key autoincrement, _pid integer not null, docuri text not null, misc text, cdate date );");
		database.execSQL("create table if not exists visits_many (_vidmany integer primary key autoincrement, _vid integer not null, docuri text not null, misc text, cdate date );");
		createAppPropsTable(database);
	}
	
	
	// Sets default settings - such as color theme
	private static void insertDefaultProps(SQLiteDatabase database){
		
		// A throwable at any step skips the remaining defaults and is swallowed, so callers such
		// as onCreate carry on with whatever rows were already written.
		try{
			//
			// Activate Paika
			insertAppProp(database,"APP_AVAILABLITY_SALE",PRDAP.appContext.getString(ResourceStrings.defaultAppAvailability),
					"MARKET");
			
			// Color Theme
			insertAppProp(database,"COLOR_THEME",PRDAP.appContext.getString(ResourceStrings.defaultColorTheme),
					"SETTINGS");
			
			// Patient profile section - types
			insertAppProp(database,PRDAP.appContext.getString(ResourceStrings.templatePatientNotesName),
						 PRDAP.appContext.getString(ResourceStrings.templatePatientNotesValue),
						 "TEMPLATE_PATIENT_NOTES");
			
			// Clinical symptoms and complaints section - types
			insertAppProp(database,PRDAP.appContext.getString(ResourceStrings.templateClinicalNotesName),
						PRDAP.appContext.getString(ResourceStrings.templateClinicalNotesValue),
						"TEMPLATE_CLINICAL_NOTES");
			
			// Medication orders section - contents
			insertAppProp(database,PRDAP.appContext.getString(ResourceStrings.templateMedicationName),
						PRDAP.appContext.getString(ResourceStrings.templateMedicationValue),
						"TEMPLATE_MEDICATION");
			
			// Visit notes section - contents
			insertAppProp(database,PRDAP.appContext.getString(ResourceStrings.templateVisitNotesName),
						PRDAP.appContext.getString(ResourceStrings.templateVisitNotesValue),
						"TEMPLATE_VISIT_NOTES");
			
			// Reads the same default colour theme that was inserted above, for the update that
			// follows.
			String colorTheme = PRDAP.appContext.getString(ResourceStrings.defaultColorTheme);
			
			ContentValues values = new ContentValues();
	        values.put("prop_name", "COLOR_THEME");
	        values.put("prop_value", colorTheme);
	        // The where clause is built from constants and matches every COLOR_THEME row of type
	        // SETTINGS, not only the one inserted above, setting each one to the default.
	        database.update("app_props",values,
	        		 new StringBuilder("prop_name='")
            			.append("COLOR_THEME")
            			.append("' and prop_type='")
            			.append("SETTINGS")
            			.append("'")
            			.toString(),
            			null);
	        
		}catch(Throwable t){
			// failures are ignored
		}
	}
	
	
	// inserts a sample patient record with two visits
	private static void insertSamplePatient(SQLiteDatabase database){
		// PATIENT 1
		  String name= PRDAP.appContext.getString(ResourceStrings.samplePatientName);
		  String phone = PRDAP.appContext.getString(ResourceStrings.samplePatientPhone);
		  String imageuri= PRDAP.appContext.getString(ResourceStrings.samplePatientImageUri);
		  String dobage =PRDAP.appContext.getString(ResourceStrings.samplePatientDobAge);
		  String sex = PRDAP.appContext.getString(ResourceStrings.samplePatientSex);
		  String email= PRDAP.appContext.getString(ResourceStrings.samplePatientEmail);
		  String address=PRDAP.appContext.getString(ResourceStrings.samplePatientAddress);
		  String hphone= PRDAP.appContext.getString(ResourceStrings.samplePatientHomePhone);
		  String wphone=PRDAP.appContext.getString(ResourceStrings.samplePatientWorkPhone);
		  String notes =PRDAP.appContext.getString(ResourceStrings.samplePatientNotes);
		  
		  // The ten patient columns filled here must all exist first; for an upgrade from version
		  // 11 that is why patient notes is added before this runs.
		  ContentValues v = new ContentValues();
	      v.put("name", name);
	      v.put("phone", phone);
	      v.put("imageuri", imageuri);
	      v.put("dobage", dobage);
	      v.put("sex",sex);
	      v.put("email",email);
	      v.put("address",address);
	      v.put("hphone",hphone);
	      v.put("wphone",wphone);
	      v.put("notes",notes);
	      
	      // insert returns the new patient id, which links the two sample visits below.
	      long _pid = database.insert("patient", null, v); 
	    
	      //write visit details:    
	      if(_pid != 0){
	    	  // Visit date and time parts come from integer resources, and the text fields come
	    	  // from string resources.
	    	  Resources resource = PRDAP.appContext.getResources();
	    	  insertVisit(database,_pid,
	    			  	PRDAP.appContext.getString(ResourceStrings.sampleVisit1Details),
	    			  	PRDAP.appContext.getString(ResourceStrings.sampleVisit1Meds),
	    			  	PRDAP.appContext.getString(ResourceStrings.sampleVisit1LastBalance),
	    			  	PRDAP.appContext.getString(ResourceStrings.sampleVisit1Fees),
	    			  	PRDAP.appContext.getString(ResourceStrings.sampleVisit1Payment),
	    			  	PRDAP.appContext.getString(ResourceStrings.sampleVisit1CurrentBalance),
	    			  	resource.getInteger(IntegerResources.sampleVisit1Month),
		    			resource.getInteger(IntegerResources.sampleVisit1Day),
		    			resource.getInteger(IntegerResources.sampleVisit1Year),
		    			resource.getInteger(IntegerResources.sampleVisit1Hours),
		    			resource.getInteger(IntegerResources.sampleVisit1Minutes),
		    			PRDAP.appContext.getString(ResourceStrings.sampleVisit1Notes));
	    	  
	    	  // Second sample visit for the same patient, filled from the visit-2 resources.
	    	  insertVisit(database,_pid,
	    			  	PRDAP.appContext.getString(ResourceStrings.sampleVisit2Details),
	    			  	PRDAP.appContext.getString(ResourceStrings.sampleVisit2Meds),
	    			  	PRDAP.appContext.getString(ResourceStrings.sampleVisit2LastBalance),
	    			  	PRDAP.appContext.getString(ResourceStrings.sampleVisit2Fees),
			  			PRDAP.appContext.getString(ResourceStrings.sampleVisit2Payment),
			  			PRDAP.appContext.getString(ResourceStrings.sampleVisit2CurrentBalance),
			  			resource.getInteger(IntegerResources.sampleVisit2Month),
		    			resource.getInteger(IntegerResources.sampleVisit2Day),
		    			resource.getInteger(IntegerResources.sampleVisit2Year),
		    			resource.getInteger(IntegerResources.sampleVisit2Hours),
		    			resource.getInteger(IntegerResources.sampleVisit2Minutes),
		    			PRDAP.appContext.getString(ResourceStrings.sampleVisit2Notes));
	      }
	}
	
	/*
	 * Create database
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// 
		// a.Patient table has PatientId, Name and Phonenumber and related info
		// b.Visit table has Visits of one Patient
		// 
		
		// patient table
		database.execSQL("create table patient ("
				+ "_pid integer primary key autoincrement, " + "name text not null, phone text "
				+ ");");
		// visit table links to _pid
		database.execSQL("create table visits ("
				+ "_vid integer primary key autoincrement, " + "_pid integer not null, "
				+ "details text, meds text, lbal integer, fees integer, "
				+ "payment integer, cbal integer,cdate date, " 
				+ "month_appt integer, day_appt integer, year_appt integer, "
				+ "hours_appt integer, min_appt integer" 
				+ ");");
	
		//
		// Tables for documents attached to patients and visits
		//
		database.execSQL("create table patient_many ("
				+ "_pidmany integer primary key autoincrement, " + "_pid integer not null, "
				+ "docuri text not null, "
				+ "misc text, "
				+ "cdate date " 
				+ ");");
		
		// Visit attachments link to visits by _vid, while patient_many above links to patients by
		// _pid.
		database.execSQL("create table visits_many ("
				+ "_vidmany integer primary key autoincrement, " + "_vid integer not null, "
				+ "docuri text not null, "
				+ "misc text, "
				+ "cdate date " 
				+ ");");
		
		//
		// Additional patient and visit columns
		//
		database.execSQL("alter table patient add imageuri text;");
		// These columns are added by alter statements after the create, giving the same patient
		// layout that onUpgrade reaches from older versions.
		database.execSQL("alter table patient add dobage text;");
		database.execSQL("alter table patient add sex text;");
		database.execSQL("alter table patient add email text;");
		database.execSQL("alter table patient add address text;");
		database.execSQL("alter table patient add hphone text;");
		database.execSQL("alter table patient add wphone text;");
		database.execSQL("alter table patient add fax text;");
		database.execSQL("alter table patient add notes text;");
		// Visit notes comes after the appointment columns, which the visits create statement
		// already holds.
		database.execSQL("alter table visits add notes text;");
		
		//	
		// insert a sample patient and 2 visits for demo
		//
		insertSamplePatient(database);
		
		//
		// Application properties table and defaults
		//
		createAppPropsTable(database);
		// Must follow createAppPropsTable, because it inserts into and updates app_props; its
		// failures are swallowed, so onCreate still completes.
		insertDefaultProps(database);
	}
	
	
	
	/*
	 * Upgrade database
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
 		// upgrade from versions before 10
 		if(newVersion ==16 && oldVersion < 10){
 			// Before version 10 none of the added columns exist. ALTER TABLE ADD fails on a column
 			// that is already present, so each branch adds only what its old version lacks. Any
 			// newVersion other than 16 matches no branch and changes nothing.
 			database.execSQL("alter table patient add imageuri text;");
 			database.execSQL("alter table patient add dobage text;");
 			database.execSQL("alter table patient add sex text;");
 			database.execSQL("alter table patient add email text;");
 			database.execSQL("alter table patient add address text;");
 			database.execSQL("alter table patient add hphone text;");
 			database.execSQL("alter table patient add wphone text;");
 			database.execSQL("alter table patient add fax text;");
 			database.execSQL("alter table patient add notes text;");
 			database.execSQL("alter table visits add notes text;");
 			// Appointment date and time columns, which onCreate puts directly in the visits create
 			// statement.
 			database.execSQL("alter table visits add month_appt integer;");
 			database.execSQL("alter table visits add day_appt integer;");
 			database.execSQL("alter table visits add year_appt integer;");
 			database.execSQL("alter table visits add hours_appt integer;");
 			database.execSQL("alter table visits add min_appt integer;");
 			// Creates the attachment tables and app_props, then adds the default properties, which
 			// need app_props.
 			createManyTables(database);
 			insertDefaultProps(database);
 		}else if(newVersion ==16 && oldVersion ==10){
 			// Version 10 already has imageuri, so the list starts at dobage. Unlike versions 11
 			// and 12, no sample patient is inserted here.
 			database.execSQL("alter table patient add dobage text;");
 			database.execSQL("alter table patient add sex text;");
 			database.execSQL("alter table patient add email text;");
 			database.execSQL("alter table patient add address text;");
 			database.execSQL("alter table patient add hphone text;");
 			database.execSQL("alter table patient add wphone text;");
 			database.execSQL("alter table patient add fax text;");
 			database.execSQL("alter table patient add notes text;");
 			database.execSQL("alter table visits add notes text;");
 			database.execSQL("alter table visits add month_appt integer;");
 			database.execSQL("alter table visits add day_appt integer;");
 			database.execSQL("alter table visits add year_appt integer;");
 			database.execSQL("alter table visits add hours_appt integer;");
 			database.execSQL("alter table visits add min_appt integer;");
 			createManyTables(database);
 			insertDefaultProps(database);
 		}else if(newVersion ==16 && oldVersion ==11){
 			// Version 11 already has dobage through fax. Patient notes is added before
 			// insertSamplePatient, which writes that column.
 			database.execSQL("alter table patient add notes text;");
 			database.execSQL("alter table visits add notes text;");
 			database.execSQL("alter table visits add month_appt integer;");
 			database.execSQL("alter table visits add day_appt integer;");
 			database.execSQL("alter table visits add year_appt integer;");
 			database.execSQL("alter table visits add hours_appt integer;");
 			database.execSQL("alter table visits add min_appt integer;");
 			insertSamplePatient(database);
 			createManyTables(database);
 			insertDefaultProps(database);
 		}else if(newVersion ==16 && oldVersion ==12){
 			// Version 12 already has both notes columns, so only the five appointment columns are
 			// added before the sample patient.
 			database.execSQL("alter table visits add month_appt integer;");
 			database.execSQL("alter table visits add day_appt integer;");
 			database.execSQL("alter table visits add year_appt integer;");
 			database.execSQL("alter table visits add hours_appt integer;");
 			database.execSQL("alter table visits add min_appt integer;");
 			insertSamplePatient(database);
 			createManyTables(database);
 			insertDefaultProps(database);
 		}else if(newVersion ==16 && (oldVersion ==13 || oldVersion ==14)){
 			// Versions 13 and 14 already have the appointment columns, and must not yet have
 			// app_props, because createManyTables creates it without "if not exists".
 			createManyTables(database);
 			insertDefaultProps(database);
 		}else if(newVersion ==16 && oldVersion ==15){
 			// Version 15 gets no schema change; only the default property rows are added to its
 			// existing app_props.
 			insertDefaultProps(database);
 		}
	}
}
