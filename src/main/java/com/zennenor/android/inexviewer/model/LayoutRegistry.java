/*
 * Keeps one process-wide set of LayoutItem objects keyed by RLayout _index, admitting only layouts
 * whose hasValidDevices is true. Each admitted item gets this registry as its comparator, so the
 * sort in getAll orders by name. search filters that sorted copy.
 */
package com.zennenor.android.inexviewer.model;

import android.annotation.SuppressLint;

import com.zennenor.android.redx.RLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayoutRegistry implements LayoutItem.LayoutComparator {
    @SuppressWarnings("unused")
    private static final String TAG = LayoutRegistry.class.getSimpleName();

    private LayoutRegistry() {}

    private static final class InstanceHolder {
        private static final LayoutRegistry INSTANCE = new LayoutRegistry();
    }

    public static final LayoutRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Plain String.compareTo compares char codes, so uppercase sorts first, e.g. "Zeta" before
     * "alpha".
     */
    @Override
    public int compare(LayoutItem lhs, LayoutItem rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }

    @SuppressLint("UseSparseArrays")
    private Map<Integer, LayoutItem> layoutsByIndex = Collections.synchronizedMap(new HashMap<Integer, LayoutItem>());

    /**
     * xLayouts must not be null. Layouts already indexed or without valid devices are skipped, so
     * the count covers only admitted layouts; e.g. three layouts with one failing hasValidDevices
     * give 2 on an empty registry. A layout rejected once can still be admitted by a later call.
     */
    public int addLayouts(RLayout[] xLayouts) {
        for (RLayout xLayout : xLayouts) {
            if (layoutsByIndex.containsKey(xLayout._index)) {
                continue;
            }

            if (xLayout.hasValidDevices()) {
                LayoutItem layout = LayoutItem.create(xLayout);
                layout.setComparator(this);
                layoutsByIndex.put(xLayout._index, layout);
            }
        }

        return layoutsByIndex.size();
    }

    /**
     * Null when the index was never admitted or has been cleared.
     */
    public LayoutItem get(int index) {
        return layoutsByIndex.containsKey(index) ? layoutsByIndex.get(index) : null;
    }

    @SuppressLint("DefaultLocale")
    public List<LayoutItem> search(final String filter) {
        final List<LayoutItem> list = getAll();
        // Unlike DeviceInfoRegistry.search, filter must not be null here. Names are lowercased but
        // the filter is not, so callers pass it in lowercase.
        if (filter.isEmpty()) {
            return list;
        }

        List<LayoutItem> filteredList = new ArrayList<LayoutItem>();

        for (LayoutItem li : list) {
            if (li.getName().toLowerCase().indexOf(filter) >= 0) {
                filteredList.add(li);
            }
        }

        return filteredList;
    }

    public void clear() {
        layoutsByIndex.clear();
    }

    public List<LayoutItem> getAll() {
        // A fresh copy, so callers can change it without touching the map.
        List<LayoutItem> list = new ArrayList<LayoutItem>(layoutsByIndex.values());
        Collections.sort(list);

        return list;
    }
}
