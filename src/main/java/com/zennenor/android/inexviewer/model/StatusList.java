/*
 * Tracks live status for a fixed set of camera indices: one RCameraStatus per index, a name from
 * DeviceInfoRegistry (empty when unknown) and a sorted set of indices changed since the last
 * drain. Every index starts changed. applyUpdates merges incoming statuses and marks them, and
 * drainChanged hands the changed ones out in ascending index order and clears the set. State is
 * read and written under a lock on this object.
 */
package com.zennenor.android.inexviewer.model;

import android.util.SparseArray;

import com.zennenor.android.redx.RCameraStatus;

import java.util.TreeSet;

public final class StatusList extends StatusListBase {
    private static final String TAG = StatusList.class.getSimpleName();

    private int[] indices = null;
    private SparseArray<RCameraStatus> statuses = new SparseArray<>();
    private SparseArray<String> names = new SparseArray<>();
    private TreeSet<Integer> changed = new TreeSet<>();

    private StatusList(int[] indices) {
        this.indices = indices;
        for (int index: this.indices) {
            RCameraStatus status = new RCameraStatus();
            status._index = index;
            statuses.put(index, status);
            DeviceInfo device = DeviceInfoRegistry.getInstance().get(index);
            names.put(index, null != device ? device.getName() : "");
            changed.add(status._index);
        }
    }

    public static StatusList of(int[] indices) {
        return new StatusList(indices);
    }

    public int count() {
        synchronized (this) {
            return statuses.size();
        }
    }

    /**
     * row must be non-negative; a row at or past count() gives null.
     */
    public RCameraStatus getStatus(int row) {
        RCameraStatus status = null;
        synchronized (this) {
            if (row < statuses.size()) {
                int index = indices[row];
                status = statuses.get(index);
            }
        }
        return status;
    }

    /**
     * Copies only _ptz, _status and _stream into the stored objects, so references already handed
     * out see the change. Updates for indices not in this list are ignored; for example, an update
     * for index 5 when the list holds 3 and 7 changes nothing.
     */
    public void applyUpdates(RCameraStatus[] statuses) {
        synchronized (this) {
            for (RCameraStatus status: statuses) {
                RCameraStatus camera = this.statuses.get(status._index);
                if (null != camera) {
                    camera._ptz = status._ptz;
                    camera._status = status._status;
                    camera._stream = status._stream;
                    changed.add(camera._index);
                }
            }
        }
    }

    public String getName(int row) {
        String name = "";
        synchronized (this) {
            if (row < names.size()) {
                int index = indices[row];
                name = names.get(index);
            }
        }
        return name;
    }

    /**
     * Example: after applyUpdates for 7 and then 3, returns the statuses for 3 and 7 in that
     * order, then an empty array until the next update.
     */
    public RCameraStatus[] drainChanged() {
        RCameraStatus[] results = null;
        synchronized (this) {
            results = new RCameraStatus[changed.size()];
            int index = 0;
            for (int key: changed) {
                results[index++] = statuses.get(key);
            }
            changed.clear();
        }
        return results;
    }

    @Override
    public String toString() {
        String result = "";
        result += "{";
        synchronized (this) {
            int size = statuses.size();
            for (int i = 0; i < size; i++) {
                RCameraStatus status = statuses.valueAt(i);
                result += " ";
                result += status._index + ",";
            }
        }
        result += "}";
        return result;
    }
}
