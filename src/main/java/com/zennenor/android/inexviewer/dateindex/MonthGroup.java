/*
 * Holds one year's DayEntry objects in a SparseArray keyed by month number; DateIndex keeps one
 * MonthGroup per year and fills it as dates load. Equality and hash use the year alone.
 */
package com.zennenor.android.inexviewer.dateindex;

import android.util.SparseArray;

/**
 * Holds the month-keyed DayEntry objects of one year.
 */
public final class MonthGroup
{
    /*
     * Fields
     */
    private int year = 0;
    private SparseArray<DayEntry> months;
    /*
     * Constructor
     */
    public MonthGroup(int year)
    {
        this.year = year;
        this.months = new SparseArray<DayEntry>();
    }
    /*
     * Public 'get' Methods
     */
    public SparseArray<DayEntry> getMonths()
    {
        return months;
    }
    /*
     * Validators
     */
    @Override
    public boolean equals(Object object)
    {
        MonthGroup group = (MonthGroup) object;
        return (group!=null && year==group.year);
    }

    @Override
    public int hashCode()
    {
        // Uses the same shift as a DayEntry hash. For example, year 2 gives 131072.
        return (year<<16);
    }
}
