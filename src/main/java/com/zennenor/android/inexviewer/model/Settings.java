package com.zennenor.android.inexviewer.model;

import android.content.Context;

import com.zennenor.android.inexviewer.model.xmlstore.SettingsStore;
import com.zennenor.android.inexviewer.util.DeviceUtils.DeviceName;

/**
 * Process-wide connection and login settings; fields are plain, so reads from other threads are
 * not guaranteed to see writes.
 */
public class Settings {
    private static final String TAG = Settings.class.getSimpleName();

    private boolean notifyEnabled;
    private boolean secure;
    private boolean autoLogin;
    private int port;
    private String host;
    /**
     * Defaults to the handset's device name until setDeviceId overrides it.
     */
    private String deviceId = DeviceName.getDeviceName();
    private String sessionKey = "";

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
     * Loading is done by SettingsStore, which is expected to fill this instance through its
     * setters.
     */
    public void restore(Context context) {
        SettingsStore.load(context);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setAutoLogin(boolean enabled) {
        this.autoLogin = enabled;
    }

    public String getHost() {
        return this.host;
    }

    public void persist(Context context) {
        SettingsStore.save(context);
    }

    public void setDeviceId(String name) {
        this.deviceId = name;
    }

    public void setNotifyEnabled(boolean enabled) {
        this.notifyEnabled = enabled;
    }

    public int getPort() {
        return this.port;
    }

    public void setSessionKey(String key) {
        this.sessionKey = key;
    }

    public void setSecure(boolean enabled) {
        this.secure = enabled;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * Always false here.
     */
    public boolean isLegacyMode() {
        return false;
    }

    /**
     * Returns the same value as getSessionKey.
     */
    public String getSessionToken() {
        return this.sessionKey;
    }
}
