package com.zennenor.android.inexviewer.dateindex;

import java.util.HashSet;

/**
 * Ordered and compared by hashCode, which packs month into bits 16 and up and day into bits 8 to
 * 15.
 */
public final class DayEntry implements Comparable
{
    /*
     * Fields
     */
    private int month;
    private int day;
    private HashSet<Integer> items;
    /*
     * Constructor
     */
    public DayEntry(int day, int month)
    {
        // Fields are zeroed and then overwritten with the arguments.
        this.month = 0;
        this.day   = 0;
        this.items = new HashSet<Integer>();

        this.month = month;
        this.day   = day;
    }
    /*
     * Public 'get' Methods
     */
    public int getMonth()
    {
        return month;
    }
    public int getDay()
    {
        return day;
    }
    public HashSet<Integer> getItems()
    {
        return items;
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
        // Subtracting hash codes gives the sign of the key difference, e.g. month 3 day 1 minus
        // month 2 day 1 is 65536, a positive result.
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
        return (month==entry.month && day==entry.day);
    }

    @Override
    public int hashCode()
    {
        // Example: month 2 and day 5 give 131072 | 1280 = 132352.
        return (month<<16)|(day<<8);
    }
}
