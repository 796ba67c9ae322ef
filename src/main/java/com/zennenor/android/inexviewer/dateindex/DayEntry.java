package com.zennenor.android.inexviewer.dateindex;

import java.util.HashSet;

/**
 * Ordered and compared by hashCode, which packs year into bits 16 and up and month into bits 8 to
 * 15.
 */
public final class DayEntry implements Comparable
{
    /*
     * Fields
     */
    private int year;
    private int month;
    private HashSet<Integer> days;
    /*
     * Constructor
     */
    public DayEntry(int year, int month)
    {
        // Fields are zeroed and then overwritten with the arguments.
        this.year  = 0;
        this.month = 0;
        this.days  = new HashSet<Integer>();

        this.year  = year;
        this.month = month;
    }
    /*
     * Public 'get' Methods
     */
    public int getYear()
    {
        return year;
    }
    public int getMonth()
    {
        return month;
    }
    public HashSet<Integer> getDays()
    {
        return days;
    }
    /*
     * Compare Comparable DayEntry
     */
    @Override
    public int compareTo(Object object)
    {
        return compareByKey((DayEntry) object);
    }
    public int compareByKey(DayEntry entry)
    {
        // Subtracting hash codes gives the sign of the key difference, e.g. year 3 month 1 minus
        // year 2 month 1 is 65536, a positive result.
        return this.hashCode()-entry.hashCode();
    }
    /*
     * Overrides
     */
    @Override
    public boolean equals(Object object)
    {
        // Throws ClassCastException for other types and NullPointerException for null.
        DayEntry entry = (DayEntry) object;
        return (year==entry.year && month==entry.month);
    }

    @Override
    public int hashCode()
    {
        // Example: year 2 and month 5 give 131072 | 1280 = 132352.
        return (year<<16)|(month<<8);
    }
}
