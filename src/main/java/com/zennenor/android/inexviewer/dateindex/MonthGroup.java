package com.zennenor.android.inexviewer.dateindex;

import android.util.SparseArray;

/**
 * Holds the month-keyed DayEntry objects of one value passed at construction.
 */
public final class MonthGroup
{
    /*
     * Fields
     */
    private int month = 0;
    private SparseArray<DayEntry> days;
    /*
     * Constructor
     */
    public MonthGroup(int month)
    {
        this.month = month;
        this.days  = new SparseArray<DayEntry>();
    }
    /*
     * Public 'get' Methods
     */
    public SparseArray<DayEntry> getDays()
    {
        return days;
    }
    /*
     * Validators
     */
    @Override
    public boolean equals(Object object)
    {
        // Null gives false, but any non-MonthGroup argument throws ClassCastException.
        MonthGroup group = (MonthGroup) object;
        return (group!=null && month==group.month);
    }

    @Override
    public int hashCode()
    {
        return (month<<16);
    }
}
