/*
 * Declares the patient store's operations: patients, visits, visit documents and named properties.
 * Queries return Cursors, inserts return the new row's id, and updates and deletes return a
 * boolean. The screens open it, call these methods, and close it when done.
 */
package com.galvotro.apps.patient;

import android.content.Context;
import android.database.Cursor;

/**
 * The patient store that the screens use; PRDAP implements it over the "pms" database.
 */
public interface PatientStore {
    /**
     * Returns a store; callers keep the returned value.
     */
    PatientStore open(Context argContext);
    void close();
    long insertPatient(String name, String phone, String imageuri, String dobage, String sex, String email, String add, String hphone, String wphone, String notes);
    /**
     * PatientEdit passes 0 for all five appointment fields when no appointment is set.
     */
    long insertVisit(Long pid, String details, String meds, String lbal, String fees, String payment, String cbal, int month_appt, int day_appt, int year_appt, int hours_appt, int min_appt, String notes);
    long insertVisitDocument(Long vid, String docuri, String misc);
    Cursor getVisitDocumentsForPatient(Long pid);
    Cursor getAppointmentsForDays(Integer in_days);
    Cursor getVisitDocuments(Long vid);
    Cursor getTodayVisitTotals();
    Cursor getVisitTotalsBetween(String start_date, String end_date);
    /**
     * PatientEdit reads the columns "name", "phone", "email" and "cbal" from this result.
     */
    Cursor getPatientWithLastVisit(Long pid);
    Cursor getPatientsWithBalance();
    Cursor getVisitListForPatient(Long pid);
    boolean updatePatient(long id, String name, String phone, String imageuri, String dobage, String sex, String email, String add, String hphone, String wphone, String notes);
    /**
     * SavePasswordListener treats false as "setting not stored yet" and then calls insertProperty.
     */
    boolean updateProperty(String name, String value, String type);
    boolean updateVisit(Long pid, Long vid, String details, String meds, String lbal, String fees, String payment, String cbal, int month_appt, int day_appt, int year_appt, int hours_appt, int min_appt, String notes);
    boolean deletePatient(long pid);
    boolean deleteVisit(long vid);
    boolean deleteVisitDocument(long documentId);
    boolean deleteProperty(String name, String type);
    Cursor getAllPatients();
    /**
     * SearchPatient passes the "ADV_SEARCH" extra here as the clause.
     */
    Cursor getPatientVisitsWhere(String whereClause);
    /**
     * SearchPatient asks for "_pid as _id", so the result has the _id column that
     * SimpleCursorAdapter requires.
     */
    Cursor searchPatients(String searchText, String[] columns);
    Cursor countPatients();
    Cursor countVisits();
    Cursor getPropertiesByType(String ptype);
    void insertProperty(String name, String value, String type);
    Cursor getPatient(Long pid);
    Cursor getMaxPatientId();
    Cursor getPropertyByName(String name);
    Cursor getVisit(Long vid);
}
