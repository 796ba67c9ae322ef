package com.zennenor.android.inexviewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.List;

/** The settings screen's jobs, each run from the site list's settings button as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * The application context, used for string resources, package info, assets and
	 * Settings.restore.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set by openSettings; the site list beneath the settings screen.
	 */
	private Activity list;

	@After
	public void close() {
		AppRunner.end();
	}

	@Test
	public void fenServerIsEditedKeptAndUsedToConnectAFenSite() throws Exception {
		// setDvrns(true) on the saved Shop address makes its connection go through the FEN server
		// set below.
		AppRunner.saveSite("Shop", "00-1C-2D-3E-4F-5A").getAddress().setDvrns(true);
		Activity settings = openSettings();
		assertTrue(AppRunner.screenTexts(settings).contains(context.getString(R.string.APP_DVRNS_ADDRESS)));

		// The address and port 10099 are kept; port 1 is dropped by Cancel, and an empty port
		// confirmed with OK leaves 10099 in place.
		edit(settings, "Address", "fen.example.test", "OK");
		edit(settings, "Port", "10099", "OK");
		edit(settings, "Port", "1", "Cancel");
		edit(settings, "Port", "", "OK"); // no port: the last one stays
		List<String> texts = AppRunner.screenTexts(settings);
		assertTrue(texts.toString(), texts.contains("fen.example.test") && texts.contains("10099"));

		// a restart: the process forgets, the app's start loads settings.xml again
		Settings.getInstance().setHost("");
		// Blanking host and port first shows that restore, not the values still in memory, brings
		// them back.
		Settings.getInstance().setPort(0);
		Settings.getInstance().restore(context);
		assertEquals("fen.example.test", Settings.getInstance().getHost());
		assertEquals(10099, Settings.getInstance().getPort());

		settings.finish();
		// Lines logged from here on belong to opening Shop.
		int from = Recorder.lines().size();
		AppRunner.clickRow(list, "Shop");
		// Waits up to 5000 ms for the camera screen's All cameras text.
		assertNotNull(AppRunner.waitFor(() -> AppRunner.findText(list.getWindow().getDecorView(), "All cameras"), 5000));
		// The FEN server line carries host:port, and the connect that follows uses the site's
		// identifier rather than an address.
		assertEquals("FEN server fen.example.test:10099", Recorder.lines().get(from));
		assertTrue(Recorder.lines().get(from + 1).startsWith("connect admin to 00-1C-2D-3E-4F-5A"));
		// Leaves the camera screen and lets it settle before AppRunner.end.
		list.onBackPressed();
		AppRunner.idle(100);
	}

	@Test
	public void deviceNameIsEditedKeptAndSentToTheRecorder() {
		Activity settings = openSettings();
		edit(settings, "Device Name", "Front desk tablet", "OK");

		assertTrue(AppRunner.screenTexts(settings).contains("Front desk tablet"));
		// The OK also sends the name to the recorder, as the newest log line.
		assertEquals("mobile device name Front desk tablet", Recorder.lines().get(Recorder.lines().size() - 1));
		// Cleared and then restored, as with the FEN host, so the name must come from saved
		// settings.
		Settings.getInstance().setDeviceName("");
		Settings.getInstance().restore(context);
		assertEquals("Front desk tablet", Settings.getInstance().getDeviceName());
	}

	@Test
	public void copyrightShowsTheAppNameVersionAndCopyright() throws Exception {
		Activity settings = openSettings();
		AppRunner.click(settings, "Copyright");

		List<String> texts = AppRunner.screenTexts(settings);
		// versionName from the package manager; the dialog line starts with the RS_VERSION label,
		// a space and this value.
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
		assertNotNull(AppRunner.findText(AppRunner.find(settings.getWindow().getDecorView(), ScrollView.class), "Open Source Licenses"));

		// Each row title paired with the asset file its page loads.
		String[][] pages = {{"End User License Agreement", "eula.html"}, {"Open Source Licenses", "open_source_licenses.html"}};
		for (String[] page : pages) {
			AppRunner.click(settings, page[0]);
			Activity web = AppRunner.follow(settings);
			// The row starts a WebViewActivity whose title is the row's text.
			assertTrue(web instanceof WebViewActivity);
			assertTrue(AppRunner.screenTexts(web).contains(page[0]));
			// Robolectric's WebView shadow records the last loaded URL, here the file under the
			// app's assets.
			assertEquals("file:///android_asset/" + page[1], shadowOf(AppRunner.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
			// Opening the asset and reading one byte shows it exists and is not empty.
			try (InputStream in = context.getAssets().open(page[1])) {
				assertTrue(in.read() >= 0);
			}
		}
	}

	/** Starts the app, closes the start-up notices and taps the site list's settings button. */
	private Activity openSettings() {
		list = AppRunner.startPastDialogs();
		// The first ImageButton in the list's window is the settings button.
		AppRunner.tap(AppRunner.find(list.getWindow().getDecorView(), ImageButton.class));
		return AppRunner.follow(list);
	}

	/** Taps a settings row, types into its dialog and closes the dialog with the given button. */
	private static void edit(Activity settings, String row, String text, String button) {
		AppRunner.click(settings, row);
		// The newest dialog belongs to the row; its first EditText gets the text, replacing what
		// it held.
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppRunner.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
		// The button is clicked by its label through the settings activity.
		AppRunner.click(settings, button);
	}

}
