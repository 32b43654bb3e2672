package com.galvotro.apps.patient;

/**
 * One visit of the history list, as PatientHistory reads it and the history rows show it.
 */
final class PatientVisit {
    long visitId;
    long patientId;
    String details;
    String meds;
    String lastBalance;
    String fees;
    String payment;
    String currentBalance;
    String date;
    String notes;
    String apptDate;
    String attCount;
}
