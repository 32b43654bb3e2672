/*
 * Maps the two sample visits' date and time parts to their generated R.integer ids, one field per
 * part.
 */
package com.galvotro.apps.res;

import com.galvotro.apps.R;

/** The integers that the screens name, each pointing at its R entry. */
public final class IntegerResources {
    /**
     * Each field holds a resource id rather than the number itself, so code reads the value
     * through Resources.getInteger; the five sampleVisit1 fields give the first visit's day,
     * hours, minutes, month and year.
     */
    public static final int sampleVisit1Day = R.integer.sampleVisit1Day;
    public static final int sampleVisit1Hours = R.integer.sampleVisit1Hours;
    public static final int sampleVisit1Minutes = R.integer.sampleVisit1Minutes;
    public static final int sampleVisit1Month = R.integer.sampleVisit1Month;
    public static final int sampleVisit1Year = R.integer.sampleVisit1Year;
    /**
     * These five mirror the sampleVisit1 set field for field, for the second sample visit.
     */
    public static final int sampleVisit2Day = R.integer.sampleVisit2Day;
    public static final int sampleVisit2Hours = R.integer.sampleVisit2Hours;
    public static final int sampleVisit2Minutes = R.integer.sampleVisit2Minutes;
    public static final int sampleVisit2Month = R.integer.sampleVisit2Month;
    public static final int sampleVisit2Year = R.integer.sampleVisit2Year;
}
