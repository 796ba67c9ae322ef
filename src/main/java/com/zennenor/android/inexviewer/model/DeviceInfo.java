/*
 * Immutable snapshot of one RDevice entry: index, name, service, camera name and web link, with
 * the text fields turned into Strings through toString. Order follows an optional
 * DeviceInfoComparer, else ascending index.
 */
package com.zennenor.android.inexviewer.model;

import com.zennenor.android.redx.RDevice;

public class DeviceInfo implements Comparable {
    private static final String TAG = DeviceInfo.class.getSimpleName();

    private int index = 0;
    private String name = "";
    private int service = 0;
    private String cameraName = "";
    private String webLink = "";
    private DeviceInfoComparer comparer = null;

    public interface DeviceInfoComparer {
        int compare(DeviceInfo lhs, DeviceInfo rhs);
    }

    /**
     * Each text field of the RDevice must be non-null, since toString is called on it.
     */
    private DeviceInfo(RDevice device) {
        this.index = device._index;
        this.name = device._name.toString();
        this.service = device._service;
        this.cameraName = device._cameraName.toString();
        this.webLink = device._weblink.toString();
    }

    public static DeviceInfo of(RDevice device) {
        return new DeviceInfo(device);
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * The default order subtracts indices, so 2 against 5 gives -3 and 2 sorts first.
     */
    public int compareWith(DeviceInfo devInfo) {
        return (null != this.comparer ? this.comparer.compare(this, devInfo) : this.getIndex() - devInfo.getIndex());
    }

    public void setComparer(DeviceInfoComparer comparer) {
        this.comparer = comparer;
    }

    public String getName() {
        return this.name;
    }

    public String getCameraName() {
        return cameraName;
    }

    @Override
    public int compareTo(Object devInfo) {
        return this.compareWith((DeviceInfo) devInfo);
    }

    public String getWebLink() {
        return webLink;
    }
}
