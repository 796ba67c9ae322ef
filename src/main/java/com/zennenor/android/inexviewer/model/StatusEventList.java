/*
 * Tracks camera statuses for a fixed set of camera indices together with event-search state: a
 * date index, 24 hour flags, the last event array and the current REventQuery. The constructor
 * creates one blank RCameraStatus per index, looks up its name in DeviceInfoRegistry and marks
 * every index changed, so the first drainChanged returns all of them. Rows map to indices through
 * the original array. Most access to statuses, names, events and the query goes through a lock on
 * this object.
 */
package com.zennenor.android.inexviewer.model;

import android.util.SparseArray;

import com.zennenor.android.inexviewer.dateindex.DateIndex;
import com.zennenor.android.redx.RCameraStatus;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.REventQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class StatusEventList extends StatusListBase {
    private static final String TAG = StatusEventList.class.getSimpleName();

    /**
     * Row order for getStatusAt and getNameAt: row r means indices[r].
     */
    private int[] indices = null;
    private SparseArray<RCameraStatus> statuses = new SparseArray<RCameraStatus>();
    private SparseArray<String> names = new SparseArray<String>();
    /**
     * The TreeSet keeps changed indices sorted, so drained statuses come out in ascending index
     * order.
     */
    private TreeSet<Integer> changed = new TreeSet<Integer>();
    private DateIndex dateIndex = new DateIndex();
    private boolean[] hourFlags = new boolean[24];
    private REvent[] events = null;
    private REventQuery query = REventQuery.create();

    private StatusEventList(int[] indices) {
        this.indices = indices;
        for (int key: this.indices) {
            RCameraStatus camera = new RCameraStatus();
            camera._index = key;
            statuses.put(key, camera);
            DeviceInfo device = DeviceInfoRegistry.getInstance().get(key);
            // Cameras unknown to DeviceInfoRegistry get an empty name.
            String name = (null != device ? device.getName() : "");
            names.put(key, name);
            changed.add(camera._index);
        }
    }

    public static StatusEventList of(int[] indices) {
        return new StatusEventList(indices);
    }

    public int count() {
        synchronized (this) {
            return statuses.size();
        }
    }

    /**
     * row must be non-negative; a row at or past count() gives null.
     */
    public RCameraStatus getStatusAt(int row) {
        RCameraStatus status = null;
        synchronized (this) {
            if (row < statuses.size()) {
                int index = indices[row];
                status = statuses.get(index);
            }
        }
        return status;
    }

    public void setQuery(REventQuery query) {
        synchronized (this) {
            this.query = query;
        }
    }

    /**
     * Not synchronized, so callers must not overlap this with readers of the date index.
     */
    public void setDates(RDate[] dates) {
        this.dateIndex.clear();
        this.dateIndex.load(dates);
    }

    public void setEvents(REvent[] events) {
        synchronized (this) {
            this.events = events;
        }
    }

    /**
     * flags must hold at least 24 entries. Only the first 24 are copied, into the existing array.
     */
    public void setHourFlags(boolean[] flags) {
        System.arraycopy(flags, 0, this.hourFlags, 0, 24);
    }

    public RCameraStatus getStatusById(int index) {
        RCameraStatus status = null;
        synchronized (this) {
            status = statuses.get(index);
        }
        return status;
    }

    /**
     * Returns a fresh list built under the lock, empty when no events were set, so callers can
     * iterate it without holding the lock.
     */
    public final List<REvent> getEvents() {
        List<REvent> result = new ArrayList<REvent>();
        synchronized (this) {
            if (null != events) {
                for (REvent event: events) {
                    result.add(event);
                }
            }
        }
        return result;
    }

    public String getNameById(int index) {
        synchronized (this) {
            return names.get(index);
        }
    }

    /**
     * Snapshots the changed indices in ascending order and clears the set in one locked step.
     * Example: changed {3, 7} yields the statuses for 3 then 7, and an immediate second call
     * yields an empty array.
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

    /**
     * Returns the live index; setDates clears and reloads this same object.
     */
    public final DateIndex getDateIndex() {
        return dateIndex;
    }

    public String getNameAt(int row) {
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
     * Returns the internal array, so callers see later setHourFlags copies and their own writes
     * reach this list.
     */
    public final boolean[] getHourFlags() {
        return hourFlags;
    }

    public final REventQuery getEventQuery() {
        return query;
    }

    /**
     * True at 100 events or more, so 99 gives false; null events also gives false.
     */
    public boolean hasManyEvents() {
        return (null != events && events.length >= 100);
    }

    @Override
    public String toString() {
        // SparseArray values come in ascending key order, so indices 3 and 7 print as '{ 3, 7,}'.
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
