/*
 * Checks that DateIndex groups an unordered list of dates into per-month DayEntry objects, each
 * holding that month's set of days. It also checks that the index finds the recorded month before
 * or after a given month, even across a year boundary.
 */
package com.zennenor.android.inexviewer.dateindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zennenor.android.redx.RDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateIndexTest {
    private static DateIndex load() {
        DateIndex index = new DateIndex();
        // The dates are out of order and one of them appears twice, so the day sets expected below
        // also show that input order does not matter and that a repeated day counts once.
        index.load(new RDate[] { new RDate(2024, 1, 9), new RDate(2023, 12, 31), new RDate(2024, 3, 2),
                new RDate(2024, 1, 5), new RDate(2023, 12, 1), new RDate(2024, 1, 9) });
        return index;
    }

    private static void assertEntry(int year, int month, Integer[] days, DayEntry entry) {
        assertEquals(year, entry.getYear());
        assertEquals(month, entry.getMonth());
        // Days are compared as sets, so the order in which getDays returns them is not checked.
        assertEquals(new HashSet<Integer>(Arrays.asList(days)), entry.getDays());
    }

    @Test
    public void recordedDatesGroupIntoYearsMonthsAndDays() {
        DateIndex index = load();

        assertEntry(2024, 1, new Integer[] { 5, 9 }, index.findEntry(2024, 1));
        assertEntry(2023, 12, new Integer[] { 1, 31 }, index.findEntry(2023, 12));
        // A month with no recorded day gives null, not an empty entry.
        assertNull(index.findEntry(2024, 2));
    }

    @Test
    public void monthsFollowEachOtherAcrossYears() {
        DateIndex index = load();

        assertEntry(2023, 12, new Integer[] { 1, 31 }, index.findPreviousEntry(2024, 1));
        assertEntry(2024, 3, new Integer[] { 2 }, index.findNextEntry(2024, 1));
        // The latest recorded month has no next entry, so findNextEntry gives null there.
        assertNull(index.findNextEntry(2024, 3));
    }
}
