/*
 * Process-wide registry of Device objects keyed by name, loaded from and saved to the site list
 * store. Every added device gets this registry's compare as its order, which puts offline devices
 * before online ones and sorts each group by name. update either renames, by adding under the new
 * name and then dropping the old, or copies new values into the stored object in place.
 */
package com.zennenor.android.inexviewer.model;

import android.content.Context;

import com.zennenor.android.inexviewer.model.xmlstore.SiteListHandler;
import com.zennenor.android.inexviewer.model.xmlstore.SiteListStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceRegistry implements Device.DeviceComparer {
    private static final String TAG = DeviceRegistry.class.getSimpleName();

    private Map<String, Device> devices = Collections.synchronizedMap(new HashMap<String, Device>());

    private DeviceRegistry() {
        // NOP
    }

    /**
     * The holder class gives lazy, thread-safe creation through class initialization.
     */
    private static final class Holder {
        private static final DeviceRegistry INSTANCE = new DeviceRegistry();
    }

    public static final DeviceRegistry getInstance() {
        return Holder.INSTANCE;
    }

    //@formatter:off
    @Override
    public int compare(Device lhs, Device rhs) {
        // Example: offline 'B' against online 'A' gives 0 - 1 = -1, so 'B' sorts first despite its
        // name.
        return (lhs.isOnline() == rhs.isOnline()
            ? lhs.getName().compareTo(rhs.getName())
            : ((lhs.isOnline() ? 1 : 0) - (rhs.isOnline() ? 1 : 0)));
    }
    //@formatter:on

    public void load(Context context) {
        // Parsed devices go through add, so a name seen twice keeps the first device.
        SiteListStore.loadSiteList(context, new SiteListHandler.SiteListener() {
            @Override
            public void onSiteParsed(Device device) {
                add(device);
            }
        });
    }

    public void remove(String name) {
        if (this.devices.containsKey(name)) {
            this.devices.remove(name);
        }
    }

    public boolean add(Device device) {
        boolean result = false;
        do {
            // Names are unique keys. A second device with the same name is refused and is not
            // given the comparer.
            if (this.devices.containsKey(device.getName())) {
                break;
            }
            device.setComparer(this);
            result = (null == this.devices.put(device.getName(), device));
        } while (false);
        return result;
    }

    public boolean update(String name, Device device) {
        boolean result = false;
        do {
            // Rename: the new name is added first, and the old entry is dropped only once that
            // succeeds. A clash with an existing name leaves the registry unchanged and returns
            // false.
            if (0 != name.compareTo(device.getName())) {
                if (!add(device)) {
                    break;
                }
                this.remove(name);
            } else {
                // Same name: the stored object must exist, or target is null and copyFrom throws.
                // Values are copied into it, so references held elsewhere stay current; a type
                // mismatch leaves it as it was.
                Device target = this.devices.get(name);
                target.copyFrom(device);
                this.devices.put(name, target);
            }
            result = true;
        } while (false);
        return result;
    }

    public Device get(String name) {
        return (this.devices.containsKey(name) ? this.devices.get(name) : null);
    }

    public void save(Context context) {
        SiteListStore.saveSiteList(context, this.devices);
    }

    public boolean isEmpty() {
        return this.devices.isEmpty();
    }

    public List<Device> getSortedDevices() {
        // Sorts a copy, so the returned list is independent of later map changes.
        List<Device> sorted = new ArrayList<Device>(this.devices.values());
        Collections.sort(sorted);
        return sorted;
    }
}
