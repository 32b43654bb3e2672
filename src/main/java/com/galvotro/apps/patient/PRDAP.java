/*
 * Stores and reads patients, their visits, the documents attached to each visit, and settings in a
 * local SQLite database, behind the PatientStore interface. open must run first: it builds a
 * PmsDatabaseHelper from the given context and keeps one writable database in a field that every
 * other method uses, and close releases it through the helper. Writes build ContentValues keyed by
 * column name. Reads return Cursors that the caller must close: some are already moved to the
 * first row and some are left before it. Rows are linked by id: a visit holds its patient's _pid,
 * and a visits_many row holds its visit's _vid.
 */
package com.galvotro.apps.patient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public class PRDAP implements PatientStore {
	
	static Context appContext;
	
    /**
     * Null until open runs. Each query and write method uses it directly, so none of them may be
     * called before open.
     */
    private SQLiteDatabase database;
    private PmsDatabaseHelper dbHelper;
    private Context context;


    /**
     * Returns this so that opening can be chained straight into a first call on the store.
     */
    @Override
     public final PatientStore open(Context argContext) {
    	this.context=argContext;
        dbHelper = new PmsDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
		return this;
    }

    @Override
    public final void close() {
        dbHelper.close();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails. The
     * add parameter fills the address column.
     */
    @Override
    public final long insertPatient(String name, String phone,String imageuri,String dobage,String sex,String email,String add,String hphone,String wphone,String notes) {
    	ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("phone", phone);
        values.put("imageuri", imageuri);
        values.put("dobage", dobage);
        values.put("sex", sex);
        values.put("email", email);
        values.put("address", add);
        values.put("hphone", hphone);
        values.put("wphone", wphone);
        values.put("notes", notes);
        return database.insert("patient", null, values);
    }

    @Override
    public final long insertVisit(Long pid, String details, String meds,String lbal,String fees,String payment,String cbal,int month_appt,int day_appt,int year_appt,int hours_appt,int min_appt,String notes) {
    	// getTodayVisitTotals and getVisitTotalsBetween read the first ten characters of cdate as
    	// a date, so those reports group a visit by the leading part of this timestamp.
    	String tdate=AppLinks.getCurrentTimestamp();
    	ContentValues values = new ContentValues();
        values.put("_pid", pid);
        values.put("details", details);
        values.put("meds", meds);
        values.put("lbal",lbal);
        values.put("fees",fees);
        values.put("payment",payment);
        values.put("cbal",cbal);
        values.put("cdate",tdate);
        values.put("month_appt",month_appt);
        // ContentValues keeps only the last value for a key, so this zero-prefixed string replaces
        // the int put above it. For example, month 3 is stored as "03".
        String month_appt_str="0"+month_appt;
     
        values.put("month_appt",month_appt_str);
        values.put("day_appt",day_appt);
        values.put("year_appt",year_appt);
        values.put("hours_appt",hours_appt);
        values.put("min_appt",min_appt);
        values.put("notes",notes);
        return database.insert("visits", null, values);
    }
    
    /**
     * Each row ties one document URI to a visit through _vid and is stamped with the same kind of
     * timestamp as visits.
     */
    @Override
    public final long insertVisitDocument(Long vid, String docuri, String misc) {
    	String tdate=AppLinks.getCurrentTimestamp();
    	ContentValues values = new ContentValues();
        values.put("_vid", vid);
        values.put("docuri", docuri);
        values.put("misc", misc);
        values.put("cdate",tdate);
        return database.insert("visits_many", null, values);
    }
    
    @Override
    public final Cursor getVisitDocumentsForPatient(Long pid){
    	String pid_str=pid.toString();
    	// Joins patient, visit and document rows for one patient and lists the newest document
    	// first by _vidmany. The cursor is left before its first row.
    	Cursor cursor =
    	   database.rawQuery("select * from patient p, visits v, visits_many vm where p._pid=v._pid and v._pid=? and v._vid=vm._vid order by _vidmany desc",
    			   new String[]{pid_str});
    	return cursor;
    }
    
    /**
     * When in_days is 1, the calendar moves forward before both dates are read, so start and end
     * are both tomorrow. For any other value, start is today and end is today plus in_days.
     */
    @Override
    public final Cursor getAppointmentsForDays(Integer in_days){
    	Calendar cal=Calendar.getInstance();
    	
    	if (in_days==1){
    		cal.add(Calendar.DAY_OF_MONTH, in_days);
    
    	}
    	// generate start and end date
    	// first - get date from calendar
    	int year_now_date_int=cal.get(Calendar.YEAR);
    	// Calendar.MONTH counts from zero, so 1 is added to get the calendar month number.
    	int month_now_date_int=cal.get(Calendar.MONTH)+1;
    	int day_now_date_int=cal.get(Calendar.DAY_OF_MONTH);
    	String year_now_date_str=new Integer(year_now_date_int).toString();
    	String month_now_date_str=new Integer(month_now_date_int).toString();
    	String day_now_date_str=new Integer(day_now_date_int).toString();
    	if (year_now_date_str.length()==2){ year_now_date_str="20"+year_now_date_str;}
    	// Pads month and day to two digits so the string takes the yyyy-MM-dd form that SQLite
    	// date() parses. For example, month 3 and day 7 become "03" and "07".
    	if (month_now_date_str.length()==1){ month_now_date_str="0"+month_now_date_str;}
    	if (day_now_date_str.length()==1){ day_now_date_str="0"+day_now_date_str;}
    	// this is final start
    	String start_date_str=year_now_date_str+"-"+month_now_date_str+"-"+day_now_date_str;
    	// compute end date now
    	
    	if (in_days!=1){
    		// Calendar.add carries across month and year ends. Adding 7 days on day 28 of a 30-day
    		// month gives day 5 of the next month.
    		cal.add(Calendar.DAY_OF_MONTH, in_days);
    	}
    	
    	int year_end_date_int=cal.get(Calendar.YEAR);
    	int month_end_date_int=cal.get(Calendar.MONTH)+1;
    	int day_end_date_int=cal.get(Calendar.DAY_OF_MONTH);
    	String year_end_date_str=new Integer(year_end_date_int).toString();
    	String month_end_date_str=new Integer(month_end_date_int).toString();
    	String day_end_date_str=new Integer(day_end_date_int).toString();
    	if (year_end_date_str.length()==2){ year_end_date_str="20"+year_end_date_str;}
    	if (month_end_date_str.length()==1){ month_end_date_str="0"+month_end_date_str;}
    	if (day_end_date_str.length()==1){ day_end_date_str="0"+day_end_date_str;}
    	// this is final end
    	String end_date_str=year_end_date_str+"-"+month_end_date_str+"-"+day_end_date_str;
    	// SQLite date() returns NULL for a string it cannot parse, so the ifnull chain tries each
    	// zero-padding of month and day until one parses. The stored month is then moved forward
    	// with '+1 month'. For example, with day 5 and month 2, 'Y-02-5' is NULL and 'Y-02-05'
    	// parses, giving month 03. A month of 0 cannot form a valid string, so the second select
    	// treats it as January with no shift. _vid is aliased to _id, the column Android's
    	// CursorAdapter needs.
    	String apptq=" select v._vid as _id,*, "+
    	"				  ifnull( date(v.year_appt||'-0'||v.month_appt||'-'||v.day_appt,'+1 month' ),         \r\n" + 
    			"		  ifnull(date(v.year_appt||'-0'||v.month_appt||'-0'||v.day_appt,'+1 month' ),      \r\n"+
    			"         ifnull(date(v.year_appt||'-'||v.month_appt||'-0'||v.day_appt,'+1 month' ),       \r\n"+
     			"	      date(v.year_appt||'-'||v.month_appt||'-'||v.day_appt,'+1 month' )))) as appt_date, \r\n"+
     			" CASE WHEN(v.hours_appt > 12) THEN ((v.hours_appt - 12)||':'||v.min_appt||' PM')  \r\n"+
     			"	   WHEN(v.hours_appt = 12) THEN (v.hours_appt||':'||v.min_appt||' PM')       \r\n"+
     			"	   ELSE (v.hours_appt||':'||v.min_appt||' AM') \r\n"+               
    			"  END as appt_time \r\n"+
    			" from patient p ,visits v where v.month_appt != 0 and ( \r\n"+
    			" (length(v.day_appt)=2 and length(v.month_appt)=1 and ( date(v.year_appt||'-0'||v.month_appt||'-'||v.day_appt,'+1 month' ) between date('"+start_date_str+"') and date('"+end_date_str+"')) and p._pid=v._pid)\r\n"+
    			" or "+
    		    "  (length(v.day_appt)=2 and length(v.month_appt)=2 and ( date(v.year_appt||'-'||v.month_appt||'-'||v.day_appt,'+1 month' ) between date('"+start_date_str+"') and date('"+end_date_str+"')) and p._pid=v._pid )\r\n"+
    		    "or ( length(v.day_appt)=1 and length(v.month_appt)=2 and ( date(v.year_appt||'-'||v.month_appt||'-0'||v.day_appt,'+1 month' ) between date('"+start_date_str+"') and date('"+end_date_str+"')) and p._pid=v._pid ) \r\n"+
    			" or"+		   
    			" ( length(v.day_appt)=1 and length(v.month_appt)=1 and ( date(v.year_appt||'-0'||v.month_appt||'-0'||v.day_appt,'+1 month' ) between date('"+start_date_str+"') and date('"+end_date_str+"')) and p._pid=v._pid)) "+
    	" union \r\n"+
    	" select v._vid as _id,*,  \r\n"+
    	" ifnull(date(v.year_appt||'-01'||'-0'||v.day_appt),       \r\n"+
    	"		date(v.year_appt||'-01'||'-' ||v.day_appt )) as appt_date, \r\n"+
    	" CASE WHEN(v.hours_appt > 12) THEN ((v.hours_appt - 12)||':'||v.min_appt||' PM')  \r\n"+
     	"	   WHEN(v.hours_appt = 12) THEN (v.hours_appt||':'||v.min_appt||' PM')       \r\n"+
     	"	   ELSE (v.hours_appt||':'||v.min_appt||' AM') \r\n"+               
        "  END as appt_time \r\n"+
    	" from patient p ,visits v where  v.month_appt = 0 and  \r\n"+
    	" ( (length(v.day_appt)=2  and  ( date(v.year_appt||'-01'||'-'||v.day_appt ) between date('"+start_date_str+"') and date('"+end_date_str+"')) and p._pid=v._pid) \r\n"+
    	" or \r\n"+
    	" ( length(v.day_appt)=1  and  ( date(v.year_appt||'-01'||'-0'||v.day_appt ) between date('"+start_date_str+"') and date('"+end_date_str+"')) and p._pid=v._pid) )\r\n"+
    	" order by appt_date;";
    	// The window dates are already written into the SQL text, so no bind arguments are passed.
    	Cursor cursor =database.rawQuery(apptq,new String[0]);
		// Puts the cursor on the first row so the caller can read it at once. On an empty result
		// moveToFirst returns false and the cursor simply has no rows.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		return cursor;
    }
    
    @Override
    public final Cursor getVisitDocuments(Long vid){
    	String vid_str=vid.toString();
    	Cursor cursor =
    	   database.rawQuery("select * from visits_many where _vid=? order by _vidmany desc", new String[]{vid_str});
    	return cursor;
    }
    
    @Override
    public final Cursor getTodayVisitTotals(){
    	// The first ten characters of the timestamp are its date part, which is matched against
    	// the date part of each visit's cdate.
    	String today_date_str=AppLinks.getCurrentTimestamp().substring(0,10);
    	// The result is always a single row. total_patients counts visit rows. SQLite converts
    	// numeric text in the balance columns when summing, and each sum is NULL when no visit
    	// matches.
    	String visit_cq="select count(*) as total_patients ,"+
      "sum(lbal) as total_lbal,"+
      "sum(fees) as total_fees, "+
      "sum(payment) total_payment, "+
      "sum(cbal) as total_cbal from visits " +
      " where date(substr(cdate,1,10)) "+ 
      " = date('"+today_date_str+"');";
      Cursor cursor =
       database.rawQuery(visit_cq, new String [0]);
      if (cursor != null) {
		cursor.moveToFirst();
	 }
    	return cursor;
    }
    
    
    @Override
    public final Cursor getVisitTotalsBetween(String start_date,String end_date){
    	// Both bounds are inclusive and pass through date(). An argument that date() cannot parse,
    	// such as a non yyyy-MM-dd string, becomes NULL and no rows match.
    	String visit_cq="select count(*) as total_patients ,"+
      "sum(lbal) as total_lbal,"+
      "sum(fees) as total_fees, "+
      "sum(payment) total_payment, "+
      "sum(cbal) as total_cbal from visits " +
      " where date(substr(cdate,1,10)) "+ 
      " >= date(?) and "+
      " date(substr(cdate,1,10)) "+ 
      " <= date(?);";
      Cursor cursor =
       database.rawQuery(visit_cq, new String [] {start_date, end_date});
      if (cursor != null) {
		cursor.moveToFirst();
	 }
    	return cursor;
    }

    @Override
    public final Cursor getPatientWithLastVisit(Long pid){
    	String pid_str=pid.toString();
    	Cursor cursor =
    	    database.rawQuery("select * from (select * from patient p left outer join"+
					" visits v"+
					" on p._pid=? and p._pid=v._pid and v._vid= ( select max(_vid) from visits vv where vv._pid=?))"+
					" where _pid=?", new String [] {pid_str,pid_str,pid_str});
    	if (cursor != null) {
                cursor.moveToFirst();
            }
    	return cursor;
    }
    
    @Override
    public final Cursor getPatientsWithBalance(){
    	// Groups visits by patient. Because max(_vid) is the only aggregate, SQLite takes the bare
    	// columns such as cbal from the row holding that maximum, so the filter checks the balance
    	// of each patient's latest visit.
    	Cursor cursor =  database.rawQuery("select * from "+
    	" ( select max(_vid), vv._pid as _id, name, phone, email, cbal from patient pp,visits vv where pp._pid=vv._pid group by vv._pid) where cbal>0;", new String [] {});
    	
    	
    	return cursor;
    }
    
    @Override
    public final Cursor getVisitListForPatient(Long pid){
    	String pid_str=pid.toString();
    	Cursor cursor =
       database.rawQuery("select "+
    " ( select count(*) from visits_many where _vid=visits._vid) as att_count,"+
	"patient._pid, visits._vid as _id, visits.details as details,"+
    " CASE WHEN (visits.year_appt = 0) THEN "+ 
    "  replace((visits.year_appt||'-'||(visits.month_appt+1)||'-'||visits.day_appt||'  '||visits.hours_appt||':'||visits.min_appt),'0-1-0  0:0', '') "+ 
    " WHEN (visits.hours_appt > 12) THEN " + 
    " (visits.year_appt||'-'||(visits.month_appt+1)||'-'||visits.day_appt||'  '||(visits.hours_appt - 12)||':'||visits.min_appt||' PM')"+
    " WHEN(visits.hours_appt = 12) THEN (visits.year_appt||'-'||(visits.month_appt+1)||'-'||visits.day_appt||'  '||(visits.hours_appt)||':'||visits.min_appt||' PM')"+
    " ELSE (visits.year_appt||'-'||(visits.month_appt+1)||'-'||visits.day_appt||'  '||visits.hours_appt||':'||visits.min_appt||' AM')" + 
    " END as appt_date, * from patient, visits where patient._pid = visits._pid and patient._pid=? order by _vid desc", new String [] {pid_str});
    	
    	return cursor;
    }
    
    
    
    @Override
    public final boolean updatePatient(long id,String name, String phone,String imageuri,String dobage,String sex,String email,String add,String hphone,String wphone,String notes)
    {
    	ContentValues values = new ContentValues();
    	values.put("name", name);
        values.put("phone", phone);
        values.put("imageuri", imageuri);
        values.put("dobage", dobage);
        values.put("sex", sex);
        values.put("email", email);
        values.put("address", add);
        values.put("hphone", hphone);
        values.put("wphone", wphone);
        values.put("notes", notes);
        // update returns the number of rows changed, so the result is true only if the patient row
        // exists.
        return database.update("patient", values, "_pid=" + id ,null) > 0;
    }

    
    @Override
    public final boolean updateProperty(String name, String value,String type)
    {
    	ContentValues values = new ContentValues();
    	values.put("prop_name", name);
        values.put("prop_value", value);    
        // Matches on both name and type but writes only name and value, so a property's type never
        // changes here.
        return database.update("app_props", values, "prop_name=? and prop_type=?", new String[]{name, type}) > 0;

    }
    
    
    @Override
    public final boolean updateVisit(Long pid, Long vid, String details, String meds,String lbal,String fees,String payment,String cbal,int month_appt,int day_appt,int year_appt,int hours_appt,int min_appt,String notes)
    {
    	// cdate is not touched, so an edited visit stays counted on its original day. month_appt
    	// is stored here as a plain int without the zero prefix insertVisit adds. The appointment
    	// query accepts both lengths.
    	ContentValues values = new ContentValues();
        values.put("_pid", pid);
        values.put("_vid", vid);
        values.put("details", details);
        values.put("meds", meds);
        values.put("lbal",lbal);
        values.put("fees",fees);
        values.put("payment",payment);
        values.put("cbal",cbal);
        values.put("month_appt",month_appt);
        values.put("day_appt",day_appt);
        values.put("year_appt",year_appt);
        values.put("hours_appt",hours_appt);
        values.put("min_appt",min_appt);
        values.put("notes",notes);
    	return database.update("visits", values, "_vid=" + vid ,null) > 0;
    }
  
    
    @Override
     public final boolean deletePatient(long pid) {
    	// Visits are removed before the patient. The result is true only when both deletes removed
    	// rows, so it is false for a patient who had no visits even though the patient row is
    	// gone.
    	boolean del_visits= database.delete("visits", "_pid=" + pid, null) > 0;
    	boolean delete_patient= database.delete("patient", "_pid=" + pid, null) > 0;
        return (delete_patient && del_visits);
    }

    @Override
    public final boolean deleteVisit(long vid) {
        return (database.delete("visits", "_vid=" + vid, null) > 0);
    }
    
    @Override
    public final boolean deleteVisitDocument(long documentId) {
        // Removes one attached document by its own id, _vidmany, not by visit.
        return (database.delete("visits_many", "_vidmany=" + documentId, null) > 0);
    }
   
    @Override
    public final boolean deleteProperty(String name,String type) {
        // Removes every row matching both name and type.
        return (database.delete("app_props", "prop_name=? and prop_type=?", new String[]{name, type}) > 0);
    }
    
    @Override
    public final Cursor getAllPatients() {
    	// Returns null instead of an empty cursor when there are no patients, closing the cursor
    	// first, so callers must check for null.
    	Cursor cursor =
        database.rawQuery("select _pid as _id, *  from patient", new String[0]);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
            	cursor.close();
                return null;
            }
        }
        return cursor;
    }
    
    @Override
    public final Cursor getPatientVisitsWhere(String whereClause){
    	// whereClause is appended unchanged after "and", so it must be a complete SQL condition.
    	// Grouping by _id leaves one row per patient who has at least one matching visit.
    	String query_str="select *, p._pid as _id from patient p, visits v where p._pid = v._pid and ";
    	query_str+=whereClause;
    	query_str+=" group by _id";
    	
    	Cursor cursor =
        database.rawQuery(query_str, new String[0]);
    	return cursor;
    }
    
    @Override
    public final Cursor searchPatients(String searchText, String[] columns) 
    {
    	// Sorts names case-insensitively. As in getAllPatients, no match yields null after the
    	// cursor is closed.
    	String wc=" like ? order by name COLLATE NOCASE";
    	// Wrapping the term in % makes this a substring match. Null columns return all.
    	Cursor cursor =database.query("patient", columns, "name"+wc, new String [] {"%"+searchText+"%"}, null, null, null);
    	
    	if (cursor != null) {
            if (!cursor.moveToFirst()) {
            	cursor.close();
                return null;
            }
        }
    	
        return cursor;
    }
    
    @Override
    public final Cursor countPatients(){
    	// A single row whose total column holds the count, already positioned for reading.
    	Cursor cursor =
    	       database.rawQuery("select count(*) as total from patient", new String[0]);
    	if (cursor != null) {
            cursor.moveToFirst();
        }
    	return cursor;
    }
    
    @Override
    public final Cursor countVisits(){
    	Cursor cursor =
    	       database.rawQuery("select count(*) as total from visits", new String[0]);
    	if (cursor != null) {
            cursor.moveToFirst();
        }
    	return cursor;
    }
    
    @Override
    public final Cursor getPropertiesByType(String ptype){
    	// Properties of one type, in insertion order by _propid. The cursor is left before its
    	// first row.
    	Cursor cursor =
        database.rawQuery("select * from app_props where prop_type=?"+" order by _propid asc", new String[]{ptype});
        return cursor;
    }
    
    /**
     * The insert result is discarded, so a failed insert goes unnoticed. To change an existing
     * property, use updateProperty.
     */
    @Override
    public final void insertProperty(String name, String value,String type){
      ContentValues values = new ContentValues();
      values.put("prop_name", name);
      values.put("prop_value", value);
      values.put("prop_type", type);
      database.insert("app_props", null, values);
    }
            
    @Override
    public final Cursor getPatient(Long pid) 
    {
    	String pid_s= pid.toString();
    	// Looks up one patient by id and moves to that row. If the id does not exist, the cursor
    	// is empty.
    	Cursor cursor =	database.rawQuery("select * from  patient p where p._pid=?"
    			+ "", new String [] {pid_s});
    	if (cursor != null) {
                cursor.moveToFirst();
            }
        return cursor;
    }
    
    @Override
    public final Cursor getMaxPatientId(){
    	// The inner join limits this to patients with at least one visit. With no visits at all,
    	// max returns a single row whose _pid is NULL.
    	Cursor cursor =	database.rawQuery("select max(patient._pid) as _pid from patient , visits  where patient._pid=visits._pid", new String [] {});
    	if (cursor != null) {
            cursor.moveToFirst();
        }
    	return cursor;
    }
    
    @Override
    public final Cursor getPropertyByName(String name) 
    {
    	// Matches by name across all property types, in insertion order.
    	Cursor cursor =	database.rawQuery("select * from  app_props p where p.prop_name=?"
    			+ " order by _propid asc", new String [] {name});
    	
        return cursor;
    }
    
    @Override
    public final Cursor getVisit(Long vid) 
    {
    	String vid_s= vid.toString();
    	// Fetches one visit by _vid and moves onto it. An unknown id gives an empty cursor.
    	Cursor cursor =	database.rawQuery("select * from visits where _vid = ?", new String [] {vid_s});
    	if (cursor != null) {
                cursor.moveToFirst();
            }
        return cursor;
    }

}
