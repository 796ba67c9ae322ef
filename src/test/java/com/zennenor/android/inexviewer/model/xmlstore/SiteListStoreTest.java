/*
 * Saves a map of Device sites with SiteListStore, then loads them back through a SiteListHandler
 * listener that collects each device it is given. The first test checks that the text form,
 * password, push flag and service key survive the round trip. The second test reads the written
 * file itself to check that the password does not appear as given.
 */
package com.zennenor.android.inexviewer.model.xmlstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zennenor.android.inexviewer.model.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SiteListStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a site with every part the store writes. The push argument sets both the address's
     * DVRNS flag and the push flag, and the password is made from the name, so each site has a
     * different one.
     */
    private static Device site(String name, String address, boolean push, String serviceKey) {
        Device device = Device.create(name, 0);
        device.getAddress().setAddress(address);
        device.getAddress().setDvrns(push);
        device.getAddress().setMac("00-1A-2B-3C-4D-5E");
        device.getAdminType().setPort(12001);
        device.getAccount().setUserId("admin");
        device.getAccount().setPassword("pass-" + name);
        device.getPushFlag().setEnabled(push);
        device.getLabel().setServiceKey(serviceKey);
        return device;
    }

    private List<Device> saveAndLoad(Map<String, Device> sites) {
        SiteListStore.saveSiteList(context, sites);
        final List<Device> loaded = new ArrayList<Device>();
        // loadSiteList's boolean result must be true; the listener adds each parsed device to
        // loaded, so the size check below counts them.
        assertTrue(SiteListStore.loadSiteList(context, new SiteListHandler.SiteListener() {
            @Override
            public void onSiteParsed(Device device) {
                loaded.add(device);
            }
        }));
        return loaded;
    }

    @Test
    public void savedSitesLoadBackWithTheirPasswords() {
        Map<String, Device> sites = new LinkedHashMap<String, Device>();
        sites.put("Office", site("Office", "192.0.2.10", false, ""));
        // The second site has push on and a non-empty service key, so both values of each field go
        // through the store.
        sites.put("Shop 2", site("Shop 2", "shop.example.net", true, "peer-key-7"));

        List<Device> loaded = saveAndLoad(sites);

        assertEquals(2, loaded.size());
        for (Device device : loaded) {
            // Sites are matched by name rather than by position, so the check holds whatever order
            // the loaded sites come back in.
            Device saved = sites.get(device.getName());
            assertEquals(saved.toString(), device.toString());
            assertEquals(saved.getAccount().getPassword(), device.getAccount().getPassword());
            assertEquals(saved.getPushFlag().isEnabled(), device.getPushFlag().isEnabled());
            assertEquals(saved.getLabel().getServiceKey(), device.getLabel().getServiceKey());
        }
    }

    @Test
    public void passwordIsNotStoredInPlainText() throws Exception {
        Map<String, Device> sites = new LinkedHashMap<String, Device>();
        sites.put("Office", site("Office", "192.0.2.10", false, ""));
        SiteListStore.saveSiteList(context, sites);

        // Reads the file the store writes into the app's private files directory.
        String xml = new String(Files.readAllBytes(context.getFileStreamPath("sitelist.xml").toPath()), StandardCharsets.UTF_8);

        assertTrue(xml.contains("<PASSWORD>"));
        // The PASSWORD element must be written, but the plain password text must not appear
        // anywhere in the file.
        assertFalse(xml.contains("pass-Office"));
    }
}
