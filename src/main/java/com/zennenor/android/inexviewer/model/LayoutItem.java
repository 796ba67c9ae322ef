/*
 * Wraps an RLayout's index, name and device array in an item whose order comes from an optional
 * LayoutComparator, falling back to index order. compareTo routes to compareWith, so
 * Collections.sort follows the same rule.
 */
package com.zennenor.android.inexviewer.model;

import com.zennenor.android.redx.RLayout;

public class LayoutItem implements Comparable {
    @SuppressWarnings("unused")
    private static final String TAG = LayoutItem.class.getSimpleName();

    public interface LayoutComparator {
        int compare(LayoutItem lhs, LayoutItem rhs);
    }

    private int index = 0;
    private String name = "";
    public int[] devices = null;

    private LayoutComparator comparator = null;

    private LayoutItem(RLayout layout) {
        this.index = layout._index;
        this.name = layout._name.toString();
        // The array is the RLayout's own, not a copy, so a change made through either object is
        // seen by both.
        this.devices = layout._devices;
    }

    public static LayoutItem create(RLayout xLayout) {
        return new LayoutItem(xLayout);
    }

    public int getIndex() { return index; }

    /**
     * Without a comparator, items order by index difference, e.g. index 3 against index 5 gives
     * -2.
     */
    public int compareWith(LayoutItem layoutInfo) {
        if (comparator != null) {
            return comparator.compare(this, layoutInfo);
        } else {
            return getIndex() - layoutInfo.getIndex();
        }
    }

    public void setComparator(LayoutComparator comparator) {
        this.comparator = comparator;
    }

    public String getName() { return name; }

    public int[] getDevices() {
        return devices;
    }

    /**
     * Passing anything other than a LayoutItem throws ClassCastException.
     */
    @Override
    public int compareTo(final Object another) {
        return compareWith((LayoutItem)another);
    }
}
