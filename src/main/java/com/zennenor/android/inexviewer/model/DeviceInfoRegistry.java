/*
 * Keeps one process-wide set of DeviceInfo objects, keyed by each RDevice's _index and handed out
 * as lists sorted by name. addDevices wraps new RDevices and registers this registry as each one's
 * comparer. getAll copies and sorts the values, and search filters that sorted copy. Because the
 * map is a synchronized map, each single map call is serialized across threads.
 */
package com.zennenor.android.inexviewer.model;

import android.annotation.SuppressLint;

import com.zennenor.android.redx.RDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DeviceInfoRegistry implements DeviceInfo.DeviceInfoComparer {
    @SuppressWarnings("unused")
    private static final String TAG = DeviceInfoRegistry.class.getSimpleName();

    private DeviceInfoRegistry() {}

    /**
     * The JVM initializes InstanceHolder, and so creates INSTANCE, on the first getInstance call,
     * and class initialization runs once even with concurrent callers.
     */
    private static final class InstanceHolder {
        private static final DeviceInfoRegistry INSTANCE = new DeviceInfoRegistry();
    }

    public static final DeviceInfoRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Plain String.compareTo compares char codes, so uppercase sorts before lowercase, e.g. "Zeta"
     * before "alpha".
     */
    @Override
    public int compare(DeviceInfo lhs, DeviceInfo rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }

    private Map<Integer, DeviceInfo> devicesByIndex = Collections.synchronizedMap(new HashMap<Integer, DeviceInfo>());

    /**
     * A null array leaves the registry unchanged and returns the current count. An entry whose
     * _index is already present is skipped, so the first device seen for an index is kept; e.g.
     * indexes 3, 5, 3 on an empty registry add two entries and return 2.
     */
    public int addDevices(RDevice[] xDevices) {
        if (xDevices == null) {
            return devicesByIndex.size();
        }

        for (RDevice xd : xDevices) {
            if (devicesByIndex.containsKey(xd._index)) {
                continue;
            }

            DeviceInfo device = DeviceInfo.of(xd);
            device.setComparer(this);
            devicesByIndex.put(xd._index, device);
        }

        return devicesByIndex.size();
    }

    /**
     * Returns null for an index that was never added or was removed by clear.
     */
    public DeviceInfo get(int index) {
        return devicesByIndex.containsKey(index) ? devicesByIndex.get(index) : null;
    }

    /**
     * A null or empty filter returns the whole sorted list; otherwise the result keeps getAll's
     * order.
     */
    @SuppressLint("DefaultLocale")
    public List<DeviceInfo> search(final String filter) {
        final List<DeviceInfo> list = getAll();
        if (filter == null || filter.isEmpty()) {
            return list;
        }

        List<DeviceInfo> filteredList = new ArrayList<DeviceInfo>();

        for (DeviceInfo di : list) {
            // Names are lowercased but the filter is used as given, so callers pass it in
            // lowercase; e.g. "cam" matches "Camera 1".
            if (di.getName().toLowerCase().indexOf(filter) >= 0) {
                filteredList.add(di);
            }
        }

        return filteredList;
    }

    public void clear() {
        devicesByIndex.clear();
    }

    public List<DeviceInfo> getAll() {
        // Copying the values gives the caller a list it can sort or change without touching the
        // map.
        List<DeviceInfo> list = new ArrayList<DeviceInfo>(devicesByIndex.values());
        Collections.sort(list);

        return list;
    }
}
