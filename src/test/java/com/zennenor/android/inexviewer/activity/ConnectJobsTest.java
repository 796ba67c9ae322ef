/*
 * Runs the app under Robolectric against the Recorder class, whose description properties a test
 * may change before launch. Each test drives the site list through row clicks, searches, taps and
 * lifecycle calls. It then checks both the texts on screen and the recorder's logged requests. The
 * static helpers build on AppRunner. end() after every test resets the process-wide state, so
 * tests do not depend on their order.
 */
package com.zennenor.android.inexviewer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.devicelist.DeviceListPanel;
import com.zennenor.android.inexviewer.activity.devicelist.ItemToolbarView;
import com.zennenor.android.inexviewer.activity.widget.CloseButton;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;

/** Connecting to a saved site from the site list, against the stand-in recorder. */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobsTest {
	/**
	 * Kept in a field so the probes given to waitFor can read it.
	 */
	private Activity list;

	/** The recorder as its file describes it, one setting changed; the site list with "Office" saved, notices dismissed. */
	static Activity start(String key, String value) {
		Recorder.use(null);
		// The tests count entries such as "disconnect" in lines(), so the log starts empty each
		// time.
		Recorder.lines().clear();
		// A null key keeps the recorder's description unchanged.
		if (key != null) Recorder.description().setProperty(key, value);
		AppRunner.saveSite("Office", "recorder.example.net");
		return AppRunner.startPastDialogs();
	}

	static void connect(Activity list) {
		AppRunner.clickRow(list, "Office");
		// The "Layout" tab text is taken as the sign the session is up. waitFor returns null on
		// timeout instead of failing, so later asserts catch a connect that never finishes.
		AppRunner.waitFor(() -> AppRunner.screenTexts(list).contains("Layout"), 5000);
	}

	/** The names the panel's list shows. */
	static List<String> rows(Activity list) {
		// Looks first for the panel, then for its first shown ListView, so other lists in the
		// window are not counted.
		return AppRunner.texts(AppRunner.find(AppRunner.find(list.getWindow().getDecorView(), DeviceListPanel.class), ListView.class));
	}

	static void search(Activity list, String query) {
		// The first shown EditText in the window is the search field; the idle lets the filter
		// apply.
		AppRunner.find(list.getWindow().getDecorView(), EditText.class).setText(query);
		AppRunner.idle(50);
	}

	static boolean ended(Activity list) {
		List<String> texts = AppRunner.screenTexts(list);
		// A session counts as ended only when neither the tabs nor the connecting text show and
		// the service reports no connection.
		return !texts.contains("Layout") && !texts.contains("Connecting...") && !RServiceWrapper.getInstance().isConnected();
	}

	@After
	public void close() {
		AppRunner.end();
	}

	@Test
	public void tapSiteShowsLayoutsAndCamerasUntilTheSessionEnds() {
		list = start(null, null);
		AppRunner.clickRow(list, "Office");
		// clickRow does not idle, so the connecting state is still on screen here.
		assertTrue(AppRunner.screenTexts(list).containsAll(Arrays.asList("Connecting...", " Disconnect ")));
		AppRunner.waitFor(() -> AppRunner.screenTexts(list).contains("Layout"), 5000);
		assertTrue(AppRunner.screenTexts(list).containsAll(Arrays.asList("Office", "Layout", "Device")));
		assertFalse(AppRunner.screenTexts(list).contains("Connecting..."));
		assertEquals(Arrays.asList("All cameras", "Front"), rows(list));

		AppRunner.click(list, "Device");
		assertEquals(Arrays.asList("Entrance", "Lobby", "Parking", "Warehouse"), rows(list));
		// The search ignores case: "LOB" keeps only Lobby, and later "fRoNt" keeps only Front.
		search(list, "LOB");
		assertEquals(Arrays.asList("Lobby"), rows(list));
		View row = AppRunner.findText(list.getWindow().getDecorView(), "Lobby");
		AppRunner.tap(row);
		while (row.findViewById(ItemToolbarView.LIVE_ID) == null) row = (View) row.getParent();
		assertTrue(row.findViewById(ItemToolbarView.LIVE_ID).isShown() && row.findViewById(ItemToolbarView.PLAY_ID).isShown());
		AppRunner.tap(row.findViewById(ItemToolbarView.LIVE_ID));
		Intent live = shadowOf(list).getNextStartedActivity();
		assertEquals(iNEXLiveActivity.class.getName(), live.getComponent().getClassName());
		// Lobby's live intent carries the single channel 1.
		assertArrayEquals(new int[] {1}, live.getIntArrayExtra("CHANNEL"));
		AppRunner.tap(row.findViewById(ItemToolbarView.PLAY_ID));
		assertEquals(iNEXPlayActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		AppRunner.click(list, "Layout");
		search(list, "fRoNt");
		assertEquals(Arrays.asList("Front"), rows(list));

		list.onBackPressed();
		assertNotNull(AppRunner.waitFor(() -> ended(list), 3000));
		// A session the user ends shows no message to dismiss.
		assertFalse(AppRunner.screenTexts(list).contains("OK"));

		connect(list);
		AppRunner.tap(AppRunner.find(list.getWindow().getDecorView(), CloseButton.class));
		assertNotNull(AppRunner.waitFor(() -> ended(list), 3000));

		// The Disconnect tap lands while "Connecting..." shows. The 1500 ms idle outlasts the 1000
		// set here before ended is checked.
		Recorder.description().setProperty("connectTime", "1000");
		AppRunner.clickRow(list, "Office");
		AppRunner.click(list, " Disconnect ");
		AppRunner.idle(1500);
		assertTrue(ended(list));
		// Three ends: the back press, the close button and the Disconnect tap.
		assertEquals(3, Recorder.lines().stream().filter(l -> l.equals("disconnect")).count());
	}

	@Test
	public void loginFailureAndRecorderDisconnectShowTheirMessages() {
		// The recorder's admin password no longer matches the one saved with the site, so login
		// fails.
		list = start("account.admin", "4321, 31");
		AppRunner.clickRow(list, "Office");
		AppRunner.waitFor(() -> AppRunner.screenTexts(list).contains("OK"), 5000);
		assertTrue(AppRunner.screenTexts(list).containsAll(Arrays.asList("Connection Failed", "Login failed: invalid password.")));
		AppRunner.click(list, "OK");
		assertTrue(ended(list));

		Recorder.description().setProperty("account.admin", "1234, 31");
		connect(list);
		// The recorder side drops the session with reason 3, which shows in the message text.
		Recorder.drop(3);
		AppRunner.waitFor(() -> AppRunner.screenTexts(list).contains("OK"), 5000);
		assertTrue(AppRunner.screenTexts(list).contains("Disconnected by the recorder (reason 3).(3)"));
		assertTrue(ended(list));
		AppRunner.click(list, "OK");
	}

	@Test
	public void passwordChangeRequiredAlertsAndDisconnects() {
		list = start("requireChangePassword", "true");
		AppRunner.clickRow(list, "Office");
		AppRunner.waitFor(() -> AppRunner.screenTexts(list).contains("OK"), 5000);
		assertTrue(AppRunner.screenTexts(list).contains(list.getString(R.string.RS_INIT_PASSWORD_IS_NOT_SET)));
		// The alert comes with a disconnect, and the camera list is never shown.
		assertTrue(Recorder.lines().contains("disconnect"));
		assertFalse(AppRunner.screenTexts(list).contains("All cameras"));
		AppRunner.click(list, "OK");
		assertTrue(ended(list));
	}

	@Test
	public void noNetworkShowsTheDialogInsteadOfConnecting() {
		list = start(null, null);
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With both mobile and Wi-Fi info cleared, no network is available, and no connect request
		// reaches the recorder.
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		AppRunner.clickRow(list, "Office");
		AppRunner.idle(200);
		assertTrue(AppRunner.screenTexts(list).containsAll(Arrays.asList("No Network Connection",
				"Recorder Viewer cannot connect to \"Office\" because no network is available.")));
		assertFalse(Recorder.lines().stream().anyMatch(l -> l.startsWith("connect")));
		AppRunner.click(list, "OK");
		assertTrue(ended(list));
	}

	@Test
	public void leavingTheAppDisconnectsAfterFiveSecondsUnlessItComesBack() {
		list = start(null, null);
		connect(list);
		AppRunner.Probe<Boolean> dropped = () -> Recorder.lines().contains("disconnect");
		// Pausing starts the countdown. No disconnect within 1 s; after a resume, none within 5.5
		// s. After a second pause, none within 3.5 s, but one within the next 5 s, between 3.5 and
		// 8.5 s after that pause.
		ReflectionHelpers.callInstanceMethod(Activity.class, list, "performPause");
		assertNull(AppRunner.waitFor(dropped, 1000));
		ReflectionHelpers.callInstanceMethod(Activity.class, list, "performResume",
				ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "back"));
		assertNull(AppRunner.waitFor(dropped, 5500));
		ReflectionHelpers.callInstanceMethod(Activity.class, list, "performPause");
		assertNull(AppRunner.waitFor(dropped, 3500));
		assertNotNull(AppRunner.waitFor(dropped, 5000));
		assertNotNull(AppRunner.waitFor(() -> ended(list), 3000));
	}

	@Test
	public void testActivityConnectsShowsLayoutTwoAndDisconnects() {
		Recorder.use(null);
		Recorder.lines().clear();
		Recorder.description().setProperty("account.admin", "PASSWORD_PLACEHOLDER, 31");
		// Layout 2 holds cameras 2 and 3. setCameraList requests them live, and their names show
		// as Parking and Warehouse.
		Recorder.description().setProperty("layout.2", "Back, 2 3");
		list = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
		AppRunner.click(list, "Connect");
		AppRunner.idle(500);
		// Direct launch skips the site list, so the test checks the recorder's log and the service
		// instead of screen texts.
		assertTrue(Recorder.lines().contains("connect admin to 10.0.124.69:11001"));
		assertTrue(RServiceWrapper.getInstance().isConnected());
		AppRunner.click(list, "setCameraList");
		assertNotNull(AppRunner.waitFor(() -> Recorder.lines().contains("live cameras [2, 3]"), 3000));
		assertNotNull(AppRunner.waitFor(() -> AppRunner.screenTexts(list).containsAll(Arrays.asList("Parking", "Warehouse")), 3000));
		AppRunner.click(list, "Disconnect");
		AppRunner.idle(200);
		assertFalse(RServiceWrapper.getInstance().isConnected());
		RServiceWrapper.getInstance().stopLive(); // the harness never stops live; later tests connect again
	}
}
