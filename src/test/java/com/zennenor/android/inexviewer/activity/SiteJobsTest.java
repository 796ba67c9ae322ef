/*
 * Robolectric tests of the site jobs from the app's start, plus the shared helpers that
 * SiteRulesTest imports. Each test begins as a fresh install, with DeviceRegistry emptied and the
 * stub recorder given its description. restart stands in for a new process by reloading Settings
 * and the registry before starting the launcher. The helpers find fields by view id, tap the Use
 * FEN box and a row's pencil, and read Save's enabled state; back delivers a finished screen's
 * result to the site list through Robolectric's receiveResult. Recorder log lines show what the
 * app sent, such as the connect and the push-off before a delete.
 */
package com.zennenor.android.inexviewer.activity;

import static com.zennenor.android.inexviewer.AppRunner.follow;
import static com.zennenor.android.inexviewer.AppRunner.menu;
import static com.zennenor.android.inexviewer.AppRunner.startPastDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.devicelist.SiteEditItem;
import com.zennenor.android.inexviewer.activity.listitem.CheckableListItem;
import com.zennenor.android.inexviewer.activity.listitem.EditListItem;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.DeviceRegistry;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The site jobs, each from the app's start: start-up dialogs, add, edit, delete, restart. */
@RunWith(RobolectricTestRunner.class)
public class SiteJobsTest {
	static Application app() {
		// The Robolectric application, used for strings and for the Settings and registry loads.
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void fresh() {
		freshInstall();
	}

	@After
	public void close() {
		AppRunner.end();
	}

	/** Each test is a fresh install: no saved sites left in memory from the last test, a fresh recorder. */
	static void freshInstall() {
		forgetSites();
		Recorder.use(Recorder.description());
	}

	private static void forgetSites() {
		// Empties the in-memory registry one site at a time, by name.
		for (Device site : DeviceRegistry.getInstance().getSortedDevices()) DeviceRegistry.getInstance().remove(site.getName());
	}

	/**
	 * A new process: the sites are gone from memory and the two flags hold their first-start
	 * defaults; MainApp.onCreate's loads run again, then the launcher.
	 */
	static Activity restart() {
		// Open screens go first, as in a process that has ended.
		AppRunner.closeScreens();
		forgetSites();
		// Both notice flags go back to true before restore, so only a saved Do not show again
		// turns a notice off; startUpDialogsChainAndDoNotShowAgainIsKept relies on this.
		Settings.getInstance().setNewAppNoticeEnabled(true);
		Settings.getInstance().setDataUsageWarningEnabled(true);
		Settings.getInstance().restore(app());
		// The emptied registry is refilled by load, so a site appears after a restart only if it
		// was saved.
		DeviceRegistry.getInstance().load(app());
		return AppRunner.start();
	}

	static void type(Activity activity, int id, String text) {
		((EditListItem) activity.findViewById(id)).getEditText().setText(text);
	}

	static String field(Activity activity, int id) {
		return ((EditListItem) activity.findViewById(id)).getEditTextString();
	}

	/** Taps the Use FEN check box. */
	static void fen(Activity info) {
		// Inside the sslToggle row, the view with id 165940 takes the tap.
		AppRunner.tap(info.findViewById(R.id.sslToggle).findViewById(165940));
	}

	static boolean saveEnabled(Activity info) {
		// The view with id 65281 is read as the Save button; disabled means the input is refused.
		return info.findViewById(65281).isEnabled();
	}

	/** The finished screen's result reaches the screen that started it. */
	static void back(Activity list, Activity screen) {
		assertTrue(screen.isFinishing());
		// Robolectric leaves the result undelivered, so the screen's intent and result code go to
		// the list by hand with no data, and a short idle lets the list refresh.
		shadowOf(list).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
		AppRunner.idle(50);
	}

	/** Taps the pencil on the site's row. */
	static void pencil(Activity list, String name) {
		// The row is the SiteEditItem whose key is the site name; the first clickable ImageView
		// under it is the pencil.
		View row = find(list.getWindow().getDecorView(), name);
		if (row == null) throw new AssertionError("no row " + name + " in " + AppRunner.screenTexts(list));
		AppRunner.tap(pencilOf(row));
	}

	private static View find(View view, String name) {
		// Depth-first search; the first match in child order wins, and null means none.
		if (view instanceof SiteEditItem && name.equals(((SiteEditItem) view).getKey())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), name);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static View pencilOf(View view) {
		// The first ImageView with a click listener, in depth-first order.
		if (view instanceof ImageView && view.hasOnClickListeners()) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = pencilOf(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	static List<String> texts(Activity activity) {
		return AppRunner.screenTexts(activity);
	}

	static boolean dialogShown() {
		// Null when no dialog has been created yet.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	@Test
	public void startUpDialogsChainAndDoNotShowAgainIsKept() {
		// First start: New App Available, then after Cancel the Data Usage Warning, then, with no
		// sites, a toast asking to press the menu key to add one.
		Activity list = AppRunner.start();
		assertTrue(texts(list).contains("New App Available"));
		AppRunner.click(list, "Cancel");
		assertTrue(texts(list).contains("Data Usage Warning"));
		AppRunner.click(list, "Continue");
		assertFalse(dialogShown());
		assertEquals(app().getString(R.string.RS_PRESS_MENU_KEY_TO_ADD_A_SITE), ShadowToast.getTextOfLatestToast());

		// Do not show again on both dialogs is saved, so the third start shows neither; the toast
		// reset proves the toast comes from that start.
		list = restart();
		AppRunner.click(list, "Do not show again");
		assertTrue(texts(list).contains("Data Usage Warning"));
		AppRunner.click(list, "Do not show again");
		assertFalse(dialogShown());

		ShadowToast.reset();
		list = restart();
		assertFalse(dialogShown());
		assertEquals(app().getString(R.string.RS_PRESS_MENU_KEY_TO_ADD_A_SITE), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addSite() {
		// Office exists already, so the new site joins a list that is not empty.
		AppRunner.saveSite("Office", "office.example.net");
		Activity list = startPastDialogs();
		// The Add button's label has a space on each side; Save stays off until all fields are
		// filled.
		AppRunner.click(list, " Add ");
		Activity info = follow(list);
		assertTrue(texts(info).contains("Add"));
		assertFalse(saveEnabled(info));

		type(info, R.id.edit_sitename, "Shop");
		type(info, R.id.edit_siteaddress, "shop.example.net");
		type(info, R.id.edit_siteport, "12001");
		type(info, R.id.edit_siteuser, "admin");
		type(info, R.id.edit_sitepass, "1234");
		assertTrue(saveEnabled(info));
		// 99999999999 is past the int range; Save stays off both with the port shown and with it
		// hidden under Use FEN.
		type(info, R.id.edit_siteport, "99999999999");
		fen(info);
		assertFalse("no such port, shown or hidden", saveEnabled(info));
		// With Use FEN off again and a valid port, Save goes through.
		fen(info);
		type(info, R.id.edit_siteport, "12001");
		AppRunner.click(info, "Save");
		back(list, info);

		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Office", "Shop", "shop.example.net")));
		// The typed port reaches the saved site's admin type.
		assertEquals(12001, DeviceRegistry.getInstance().get("Shop").getAdminType().getPort());
	}

	@Test
	public void editSiteWithRename() {
		AppRunner.saveSite("Office", "office.example.net");
		AppRunner.saveSite("Shop", "shop.example.net");
		Activity list = startPastDialogs();
		pencil(list, "Shop");
		Activity info = follow(list);
		assertTrue(texts(info).contains("Edit"));
		// The form opens filled from Shop, password included.
		assertEquals("shop.example.net", field(info, R.id.edit_siteaddress));
		assertEquals("1234", field(info, R.id.edit_sitepass));

		// Renaming replaces the Shop entry: the old name leaves both registry and list, and the
		// password carries over.
		type(info, R.id.edit_sitename, "Shop 2");
		type(info, R.id.edit_siteaddress, "shop2.example.net");
		AppRunner.click(info, "Save");
		back(list, info);

		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Office", "Shop 2", "shop2.example.net")));
		assertFalse(shown.contains("Shop"));
		assertNull(DeviceRegistry.getInstance().get("Shop"));
		assertEquals("1234", DeviceRegistry.getInstance().get("Shop 2").getAccount().getPassword());
	}

	@Test
	public void deleteSiteTurnsPushOffFirst() {
		AppRunner.saveSite("Office", "office.example.net");
		AppRunner.saveSite("Shop", "shop.example.net");
		Activity list = startPastDialogs();
		menu(list, "Delete");
		Activity delete = follow(list);
		// Delete stays off until a site is checked.
		assertFalse(delete.findViewById(65281).isEnabled());
		AppRunner.click(delete, "Shop");
		// A 1000 ms connect time keeps the first delete waiting on the recorder, so Disconnect can
		// cut it short.
		Recorder.description().setProperty("connectTime", "1000");
		AppRunner.click(delete, "Delete");
		AppRunner.click(delete, "OK");
		AppRunner.click(delete, " Disconnect "); // given up before the recorder answers: no result comes
		// With the delay gone, the second delete runs: the confirm text appears, then OK.
		Recorder.description().remove("connectTime");
		AppRunner.click(delete, "Delete");
		assertTrue(texts(delete).contains(app().getString(R.string.RS_REMOVE_SITE_CONFIRM)));
		AppRunner.click(delete, "OK");

		// Deleting Shop first connects to it and turns push notification off; the site leaves the
		// registry within 5000 ms and the session is closed within 3000 ms.
		assertNotNull(AppRunner.waitFor(() -> DeviceRegistry.getInstance().get("Shop") == null, 5000));
		assertTrue(Recorder.lines().toString(), Recorder.lines().contains("connect admin to shop.example.net:12001"));
		assertTrue(Recorder.lines().toString(), Recorder.lines().stream().anyMatch(l -> l.startsWith("push notification off")));
		assertNotNull(AppRunner.waitFor(() -> RServiceWrapper.getInstance().getSession() == null, 3000));
		// Cancel leaves the delete screen, and its result refreshes the list without Shop.
		AppRunner.click(delete, "Cancel");
		back(list, delete);
		assertFalse(texts(list).contains("Shop"));
		assertTrue(texts(list).contains("Office"));
	}

	@Test
	public void sitesSurviveARestart() {
		Activity list = startPastDialogs();
		menu(list, "Add");
		Activity info = follow(list);
		type(info, R.id.edit_sitename, "Office");
		type(info, R.id.edit_siteaddress, "office-dvr");
		// Use FEN is on, so no port is typed.
		fen(info);
		type(info, R.id.edit_siteuser, "admin");
		type(info, R.id.edit_sitepass, "1234");
		AppRunner.click(info, "Save");
		back(list, info);

		// No Do not show again was pressed, so both start-up dialogs come back.
		list = restart();
		AppRunner.click(list, "Cancel");
		AppRunner.click(list, "Continue");
		assertTrue(texts(list).containsAll(Arrays.asList("Office", "office-dvr")));
		pencil(list, "Office");
		info = follow(list);
		// The saved site keeps Use FEN, which hides the port, and keeps its user and password.
		assertTrue(((CheckableListItem) info.findViewById(R.id.sslToggle)).isChecked());
		assertEquals(View.GONE, info.findViewById(R.id.edit_siteport).getVisibility());
		assertEquals("admin", field(info, R.id.edit_siteuser));
		assertEquals("1234", field(info, R.id.edit_sitepass));
	}
}
