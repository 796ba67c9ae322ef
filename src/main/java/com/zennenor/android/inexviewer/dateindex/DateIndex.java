package com.zennenor.android.inexviewer.dateindex;

import android.util.SparseArray;

import com.zennenor.android.redx.RDate;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

/**
 * Index of dates keyed by year, then month, with each month entry holding its set of days;
 * positions and ordered give every month entry a rank in compareTo order so neighbours can be
 * walked.
 */
public final class DateIndex
{
    /*
     * Fields
     */
    private SparseArray<MonthGroup> years;
    private HashMap<DayEntry,Integer> positions;
    private LinkedList<DayEntry> ordered;
    /*
     * Constructor
     */
    public DateIndex()
    {
        years     = new SparseArray<MonthGroup>();
        positions = new HashMap<DayEntry,Integer>();
        ordered   = new LinkedList<DayEntry>();
    }
    /*
     * Public Absolute Methods
     */
    public final DayEntry findEntry(int year, int month)
    {
        // The first argument is used as the outer SparseArray key and the second as the inner one,
        // the same keys load fills with year and month.
        MonthGroup mg = years.get(year);
        return (mg!=null)?mg.getMonths().get(month):null;
    }
    public final DayEntry nextEntry(DayEntry today)
    {
        // Throws a NullPointerException when today is not an entry of this index, because
        // unboxing the missing Integer fails before the range check.
        int position = positions.get(today)+1;
        return (position>=0 && position<ordered.size())?ordered.get(position):null;
    }
    public void clear()
    {
        years.clear();
        positions.clear();
        ordered.clear();
    }
    /**
     * A null array leaves every structure untouched; otherwise years keeps entries from earlier
     * loads, and positions and ordered are rebuilt from those entries and this call's new ones.
     */
    public void load(RDate[] raw_dates)
    {
        if (raw_dates!=null)
        {
            // The TreeSet orders entries by compareTo and drops any entry that compares equal to
            // one already added. It starts with the entries ranked by earlier loads.
            Set<DayEntry> ordering = new TreeSet<DayEntry>(ordered);
            for (int i=0; i<raw_dates.length; i++)
            {
                int year  = raw_dates[i].getYear();
                int month = raw_dates[i].getMonth();
                int day   = raw_dates[i].getDay();

                MonthGroup mg = years.get(year);
                if (mg==null)
                    years.put(year, mg=new MonthGroup(year));
                DayEntry de = mg.getMonths().get(month);
                if (de==null)
                {
                    mg.getMonths().put(month, de=new DayEntry(year, month));
                    // Only newly created entries join the ordering, so repeated year and month
                    // pairs are ranked once.
                    ordering.add(de);
                }
                // Days go into a HashSet, so the same date listed twice is stored once.
                de.getDays().add(day);
            }
            // Ranks start at zero and match the index in ordered, e.g. the third entry gets 2 and
            // ordered.get(2) returns it.
            int k = 0;
            positions.clear();
            ordered.clear();
            for (DayEntry e:ordering)
            {
                positions.put(e, k++);
                ordered.add(e);
            }
        }
    }
    /*
     * Public Relative Methods
     */
    public final DayEntry findNextEntry(int year, int month)
    {
        DayEntry today = findEntry(year,month);
        return (today==null?null:nextEntry(today));
    }
    public final DayEntry previousEntry(DayEntry today)
    {
        // Same unboxing rule as nextEntry; for the first entry the position becomes -1 and null is
        // returned.
        int position = positions.get(today)-1;
        return (position>=0 && position<ordered.size())?ordered.get(position):null;
    }
    public boolean isEmpty()
    {
        return ordered.isEmpty();
    }
    public final DayEntry findPreviousEntry(int year, int month)
    {
        DayEntry today = findEntry(year,month);
        return (today==null?null:previousEntry(today));
    }
}
