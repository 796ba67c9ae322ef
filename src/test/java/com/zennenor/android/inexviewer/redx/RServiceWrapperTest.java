/*
 * Drives the RServiceWrapper singleton directly against Recorder, with a listener that records
 * each callback as a string. The tests check the order of those callbacks and what lands in the
 * device-info, layout and device registries. One test connects and disconnects with a valid
 * account; the other uses a wrong password and expects only the login failure.
 */
package com.zennenor.android.inexviewer.redx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.DeviceInfo;
import com.zennenor.android.inexviewer.model.DeviceRegistry;
import com.zennenor.android.inexviewer.model.DeviceInfoRegistry;
import com.zennenor.android.inexviewer.model.LayoutRegistry;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** RServiceWrapper against the stand-in recorder, without the screens. */
@RunWith(RobolectricTestRunner.class)
public class RServiceWrapperTest {
	/**
	 * Recorder calls back from its own thread, so the list must allow adds from there while the
	 * test thread reads it.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<String>();
	private final RServiceWrapper wrapper = RServiceWrapper.getInstance();

	private Device site(String name, String password) {
		// use(null) clears any session and acknowledgements, and it makes description() reload the
		// file on its next call, so accounts, cameras and layouts come from there.
		Recorder.use(null);
		Device site = AppRunner.saveSite(name, "recorder.example.net");
		site.getAccount().setPassword(password);
		wrapper.setListener(new RServiceWrapper.ServiceListener() {
			@Override
			public void onServiceConnected() {
				calls.add("connected");
			}

			@Override
			public void onLayoutsReceived() {
				calls.add("layouts");
			}

			@Override
			public void onDevicesReceived() {
				calls.add("devices");
			}

			@Override
			public void onDisconnected(int cause, int errCode) {
				calls.add("disconnected " + cause + " " + errCode);
			}
		});
		return site;
	}

	@After
	public void close() {
		AppRunner.end();
	}

	@Test
	public void camerasAndLayoutsLandInTheirRegistriesAndSavedSitesStay() {
		Device office = site("Office", "1234");
		assertTrue(wrapper.connect(office));
		assertNotNull(AppRunner.waitFor(() -> calls.contains("connected"), 3000));
		// Recorder sends authority, devices, layouts and then connected; the wrapper's listener
		// hears devices, layouts and connected in that order.
		assertEquals(Arrays.asList("devices", "layouts", "connected"), calls);
		List<String> cameras = new ArrayList<String>();
		for (DeviceInfo camera : DeviceInfoRegistry.getInstance().getAll()) cameras.add(camera.getName());
		// Camera names come from the description's camera entries, which Recorder's all() returns
		// in index order.
		assertEquals(Arrays.asList("Entrance", "Lobby", "Parking", "Warehouse"), cameras);
		assertEquals("Front", LayoutRegistry.getInstance().get(1).getName());
		// The layout's device list is parsed from its space-separated second field.
		assertArrayEquals(new int[] {0, 1}, LayoutRegistry.getInstance().get(1).getDevices());
		assertTrue(wrapper.getAuthority().isDeviceListAllowed());
		assertSame(office, DeviceRegistry.getInstance().get("Office"));

		wrapper.disconnect();
		// Cause 1 with code 0 is what Recorder passes back for a requested disconnect.
		assertNotNull(AppRunner.waitFor(() -> calls.contains("disconnected 1 0"), 3000));
		// Disconnecting empties the camera and layout registries but keeps the very same saved
		// site object.
		assertTrue(DeviceInfoRegistry.getInstance().getAll().isEmpty() && LayoutRegistry.getInstance().getAll().isEmpty());
		assertSame(office, DeviceRegistry.getInstance().get("Office"));
	}

	@Test
	public void wrongPasswordEndsInTheLoginFailCode() {
		assertTrue(wrapper.connect(site("Shop", "4321")));
		// Recorder checks the login after its connect delay. A known user with a wrong password
		// gets cause 0 and code 12, while an unknown user would get code 11.
		assertNotNull(AppRunner.waitFor(() -> calls.contains("disconnected 0 12"), 3000));
		assertNotNull(AppRunner.waitFor(() -> wrapper.getSession() == null, 1000));
		// Only the failure is heard, with no devices, layouts or connected callback before it.
		assertEquals(Arrays.asList("disconnected 0 12"), calls);
	}
}
