package com.zennenor.android.inexviewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.MainApp;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.DeviceRegistry;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The settings screen's jobs, each run from the site list's settings button as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Activity> screens = new ArrayList<>();
	private Activity list;

	/** Ends the screens; Robolectric then ends the app (onTerminate), so the next test's app inits again. */
	@After
	public void close() {
		for (int i = screens.size() - 1; i >= 0; i--) ReflectionHelpers.callInstanceMethod(screens.get(i), "performDestroy");
		DialogManager.getInstance().dismiss();
		((AtomicBoolean) ReflectionHelpers.getStaticField(MainApp.class, "initialized")).set(false);
	}

	@Test
	public void fenServerIsEditedKeptAndUsedToConnectAFenSite() throws Exception {
		Device site = Device.create("Shop", 0);
		site.getAddress().setAddress("00-1C-2D-3E-4F-5A");
		site.getAddress().setFlag(true);
		site.getAccount().setId("admin");
		site.getAccount().setPassword("1234");
		DeviceRegistry.getInstance().add(site);
		Activity settings = openSettings();
		assertTrue(AppRunner.screenTexts(settings).contains(context.getString(R.string.APP_DVRNS_ADDRESS)));

		edit(settings, "Address", "fen.example.test", "OK");
		edit(settings, "Port", "10099", "OK");
		edit(settings, "Port", "1", "Cancel");
		List<String> texts = AppRunner.screenTexts(settings);
		assertTrue(texts.toString(), texts.contains("fen.example.test") && texts.contains("10099"));

		// a restart: the process forgets, the app's start loads settings.xml again
		Settings.getInstance().setHost("");
		Settings.getInstance().setPort(0);
		Settings.getInstance().restore(context);
		assertEquals("fen.example.test", Settings.getInstance().getHost());
		assertEquals(10099, Settings.getInstance().getPort());

		settings.finish();
		int from = Recorder.lines().size();
		tapRow(list, "Shop");
		assertNotNull(AppRunner.waitFor(() -> AppRunner.findText(list.getWindow().getDecorView(), "All cameras"), 5000));
		assertEquals("FEN server fen.example.test:10099", Recorder.lines().get(from));
		assertTrue(Recorder.lines().get(from + 1).startsWith("connect admin to 00-1C-2D-3E-4F-5A"));
		list.onBackPressed();
		AppRunner.idle(100);
	}

	@Test
	public void deviceNameIsEditedKeptAndSentToTheRecorder() {
		Activity settings = openSettings();
		edit(settings, "Device Name", "Front desk tablet", "OK");

		assertTrue(AppRunner.screenTexts(settings).contains("Front desk tablet"));
		assertEquals("mobile device name Front desk tablet", Recorder.lines().get(Recorder.lines().size() - 1));
		Settings.getInstance().setDeviceId("");
		Settings.getInstance().restore(context);
		assertEquals("Front desk tablet", Settings.getInstance().getDeviceId());
	}

	@Test
	public void copyrightShowsTheAppNameVersionAndCopyright() throws Exception {
		Activity settings = openSettings();
		AppRunner.click(settings, "Copyright");

		List<String> texts = AppRunner.screenTexts(settings);
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		assertTrue(texts.toString(), texts.contains(context.getString(R.string.APP_FULL_NAME))
				&& texts.contains(context.getString(R.string.APP_COPYRIGHT_INFO))
				&& texts.stream().anyMatch(t -> t.startsWith(context.getString(R.string.RS_VERSION) + " " + version)));
		AppRunner.click(settings, "OK");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void licencePagesOpenFromTheAssetsWithTheirTitles() throws Exception {
		Activity settings = openSettings();
		// the lowest rows lie inside the screen's ScrollView, so they can scroll into view
		assertNotNull(AppRunner.findText(find(settings.getWindow().getDecorView(), ScrollView.class), "Open Source Licenses"));

		String[][] pages = {{"End User License Agreement", "eula.html"}, {"Open Source Licenses", "open_source_licenses.html"}};
		for (String[] page : pages) {
			AppRunner.click(settings, page[0]);
			Activity web = follow(settings);
			assertTrue(web instanceof WebViewActivity);
			assertTrue(AppRunner.screenTexts(web).contains(page[0]));
			assertEquals("file:///android_asset/" + page[1], shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
			try (InputStream in = context.getAssets().open(page[1])) {
				assertTrue(in.read() >= 0);
			}
		}
	}

	/** Starts the app, closes the start-up notices and taps the site list's settings button. */
	private Activity openSettings() {
		list = AppRunner.start();
		screens.add(list);
		AppRunner.click(list, "Cancel");
		AppRunner.click(list, "Continue");
		AppRunner.tap(find(list.getWindow().getDecorView(), ImageButton.class));
		return follow(list);
	}

	private Activity follow(Activity from) {
		Activity next = AppRunner.follow(from);
		screens.add(next);
		return next;
	}

	/** Taps a settings row, types into its dialog and closes the dialog with the given button. */
	private static void edit(Activity settings, String row, String text, String button) {
		AppRunner.click(settings, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
		AppRunner.click(settings, button);
	}

	private static void tapRow(Activity activity, String text) {
		View row = AppRunner.findText(activity.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
		ListView listView = (ListView) row.getParent();
		int position = listView.getPositionForView(row);
		listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
		AppRunner.idle(50);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
