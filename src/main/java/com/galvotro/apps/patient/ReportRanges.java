package com.galvotro.apps.patient;

/**
 * Constants shared across screens: the key material of the backup cipher (also the licence
 * obfuscator's salt) and the extra under which AdvSearch hands its criteria text to SearchPatient.
 */
final class ReportRanges {
    static final String encodedKeyBytes = "Qm9yZGVyQ2xpbmljUmVjb3Jkc0tleTE2";
    static final String displayCriteriaKey = "ADV_SEARCH_CRITERIA";
}
