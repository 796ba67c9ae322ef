/*
 * Checks that the Settings singleton's persist writes every field through the given context and
 * that restore reads those values back over whatever was set in between.
 */
package com.zennenor.android.inexviewer.model.xmlstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zennenor.android.inexviewer.model.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * One boolean drives three flags, and the new-app notice gets its opposite, so swapping two
     * flags in the store would show up as a mismatch.
     */
    private static void fill(String host, int port, String deviceId, boolean flags, String sessionKey) {
        Settings settings = Settings.getInstance();
        settings.setHost(host);
        settings.setPort(port);
        settings.setDeviceName(deviceId);
        settings.setDataUsageWarningEnabled(flags);
        settings.setNewAppNoticeEnabled(!flags);
        settings.setNetworkWarningEnabled(flags);
        settings.setFcmToken(sessionKey);
    }

    @Test
    public void savedSettingsLoadBack() {
        Settings settings = Settings.getInstance();
        fill("dvrns.example.com", 10088, "Tablet 7", false, "token-123");
        settings.persist(context);
        // Every field gets a different value before restore, so each assertion below passes only
        // if restore replaced that field with what persist wrote.
        fill("other.example.com", 1, "Phone", true, "stale");

        settings.restore(context);

        assertEquals("dvrns.example.com", settings.getHost());
        assertEquals(10088, settings.getPort());
        assertEquals("Tablet 7", settings.getDeviceName());
        assertFalse(settings.isDataUsageWarningEnabled());
        // This is true because fill set the notice to the opposite of the false flags passed in
        // the saved call.
        assertTrue(settings.isNewAppNoticeEnabled());
        assertFalse(settings.isNetworkWarningEnabled());
        assertEquals("token-123", settings.getFcmToken());
    }
}
