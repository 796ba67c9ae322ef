/*
 * In-memory holder for app preferences: notice and warning toggles, host and port, device name and
 * FCM token, shared through one lazily created instance. restore and persist hand loading and
 * saving to SettingsStore with only the context. Fields not yet set keep Java defaults: false for
 * the toggles, 0 for port and null for host.
 */
package com.zennenor.android.inexviewer.model;

import android.content.Context;

import com.zennenor.android.inexviewer.model.xmlstore.SettingsStore;
import com.zennenor.android.inexviewer.util.DeviceUtils.DeviceName;

public class Settings {
    private static final String TAG = Settings.class.getSimpleName();

    private boolean newAppNoticeEnabled;
    private boolean networkWarningEnabled;
    private boolean dataUsageWarningEnabled;
    private int port;
    private String host;
    /**
     * Defaults to the handset's device name until setDeviceName overrides it.
     */
    private String deviceName = DeviceName.getDeviceName();
    private String fcmToken = "";

    private Settings() {
        // NOP
    }

    private static final class Holder {
        private static final Settings INSTANCE = new Settings();
    }

    public static final Settings getInstance() {
        return Holder.INSTANCE;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Passes only the context; SettingsStore performs the load.
     */
    public void restore(Context context) {
        SettingsStore.load(context);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setDataUsageWarningEnabled(boolean enabled) {
        this.dataUsageWarningEnabled = enabled;
    }

    public String getHost() {
        return this.host;
    }

    public void persist(Context context) {
        SettingsStore.save(context);
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    public void setNewAppNoticeEnabled(boolean enabled) {
        this.newAppNoticeEnabled = enabled;
    }

    public int getPort() {
        return this.port;
    }

    public void setFcmToken(String token) {
        this.fcmToken = token;
    }

    public void setNetworkWarningEnabled(boolean enabled) {
        this.networkWarningEnabled = enabled;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getFcmToken() {
        return this.fcmToken;
    }

    public boolean isDataUsageWarningEnabled() {
        return dataUsageWarningEnabled;
    }

    public boolean isNewAppNoticeEnabled() {
        return newAppNoticeEnabled;
    }

    public boolean isNetworkWarningEnabled() {
        return networkWarningEnabled;
    }

    /**
     * Always returns false.
     */
    public boolean isLegacyMode() {
        return false;
    }
}
