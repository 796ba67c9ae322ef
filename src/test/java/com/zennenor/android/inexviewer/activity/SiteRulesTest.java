/*
 * Robolectric tests of the edge rules beneath the site jobs, built on SiteJobsTest's helpers and
 * the fresh install it runs before each test. They cover leaving the start-up dialogs by Download
 * or Exit, the fields Save needs, refusal of a name another site holds, and Cancel at add, edit or
 * delete changing nothing. Validation is read through saveEnabled right after each typed value,
 * while DeviceRegistry and the recorder log show what was or was not saved or sent.
 */
package com.zennenor.android.inexviewer.activity;

import static com.zennenor.android.inexviewer.AppRunner.follow;
import static com.zennenor.android.inexviewer.AppRunner.menu;
import static com.zennenor.android.inexviewer.AppRunner.saveSite;
import static com.zennenor.android.inexviewer.AppRunner.startPastDialogs;
import static com.zennenor.android.inexviewer.activity.SiteJobsTest.app;
import static com.zennenor.android.inexviewer.activity.SiteJobsTest.back;
import static com.zennenor.android.inexviewer.activity.SiteJobsTest.fen;
import static com.zennenor.android.inexviewer.activity.SiteJobsTest.pencil;
import static com.zennenor.android.inexviewer.activity.SiteJobsTest.saveEnabled;
import static com.zennenor.android.inexviewer.activity.SiteJobsTest.texts;
import static com.zennenor.android.inexviewer.activity.SiteJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.model.DeviceRegistry;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the site jobs rest on: start-up dialog exits, invalid and duplicate input, cancel. */
@RunWith(RobolectricTestRunner.class)
public class SiteRulesTest {
	@Before
	public void fresh() {
		SiteJobsTest.freshInstall();
	}

	@After
	public void close() {
		AppRunner.end();
	}

	@Test
	public void downloadOpensTheStoreAndExitEndsTheApp() {
		Activity list = AppRunner.start();
		// Download starts a view intent for the store page and skips the Data Usage Warning.
		AppRunner.click(list, "Download");
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.zennenor.android.inexmobileplus", store.getDataString());
		assertFalse(texts(list).contains("Data Usage Warning"));

		// After a restart, Cancel on the first dialog and Exit on the second finish the site list.
		list = SiteJobsTest.restart();
		AppRunner.click(list, "Cancel");
		AppRunner.click(list, "Exit");
		assertTrue(list.isFinishing());
	}

	@Test
	public void saveNeedsNameAddressPortAndUser() {
		Activity list = startPastDialogs();
		AppRunner.click(list, " Add ");
		Activity info = follow(list);
		type(info, R.id.edit_sitename, "Office");
		type(info, R.id.edit_siteaddress, "office.example.net");
		type(info, R.id.edit_siteuser, "admin");
		// The port is not typed yet, so its starting value passes the check.
		assertTrue(saveEnabled(info));

		// Each row blanks one field or sets port 0, with the other fields valid; every row must
		// keep Save off.
		String[][] wrong = { { "", "office.example.net", "11001", "admin" }, { "Office", "", "11001", "admin" },
				{ "Office", "office.example.net", "0", "admin" }, { "Office", "office.example.net", "", "admin" },
				{ "Office", "office.example.net", "11001", "" } };
		for (String[] input : wrong) {
			type(info, R.id.edit_sitename, input[0]);
			type(info, R.id.edit_siteaddress, input[1]);
			type(info, R.id.edit_siteport, input[2]);
			type(info, R.id.edit_siteuser, input[3]);
			assertFalse(String.join("|", input), saveEnabled(info));
		}

		// With Use FEN the port is hidden and not checked.
		type(info, R.id.edit_siteuser, "admin");
		type(info, R.id.edit_siteport, "0");
		assertFalse(saveEnabled(info));
		// Use FEN hides the port, so the 0 no longer blocks Save.
		fen(info);
		assertTrue(saveEnabled(info));
	}

	@Test
	public void duplicateNameIsRefused() {
		saveSite("Office", "office.example.net");
		saveSite("Shop", "shop.example.net");
		Activity list = startPastDialogs();
		AppRunner.click(list, " Add ");
		Activity info = follow(list);
		type(info, R.id.edit_siteaddress, "office2.example.net");
		type(info, R.id.edit_siteuser, "admin");
		// The name goes in last; Office is taken, so Save stays off and a toast says so.
		type(info, R.id.edit_sitename, "Office");
		assertFalse(saveEnabled(info));
		assertEquals(app().getString(R.string.RS_DUPLICATE_SITE_DESCRIPTION_EXISTS), ShadowToast.getTextOfLatestToast());
		AppRunner.click(info, "Cancel");
		back(list, info);

		// Reset so that the next toast must come from the edit form.
		ShadowToast.reset();
		pencil(list, "Shop");
		info = follow(list);
		// Renaming Shop to Office is refused too, while Shop's own name is accepted.
		type(info, R.id.edit_sitename, "Office");
		assertFalse(saveEnabled(info));
		assertEquals(app().getString(R.string.RS_DUPLICATE_SITE_DESCRIPTION_EXISTS), ShadowToast.getTextOfLatestToast());
		type(info, R.id.edit_sitename, "Shop");
		assertTrue(saveEnabled(info));
	}

	@Test
	public void cancelKeepsTheSites() {
		saveSite("Office", "office.example.net");
		saveSite("Shop", "shop.example.net");
		Activity list = startPastDialogs();
		menu(list, "Add");
		Activity info = follow(list);
		type(info, R.id.edit_sitename, "Depot");
		type(info, R.id.edit_siteaddress, "depot.example.net");
		type(info, R.id.edit_siteuser, "admin");
		// Cancelling an add stores no Depot.
		AppRunner.click(info, "Cancel");
		back(list, info);
		assertNull(DeviceRegistry.getInstance().get("Depot"));
		assertFalse(texts(list).contains("Depot"));

		pencil(list, "Office");
		info = follow(list);
		type(info, R.id.edit_siteaddress, "elsewhere.example.net");
		// Cancelling an edit keeps the old address.
		AppRunner.click(info, "Cancel");
		back(list, info);
		assertEquals("office.example.net", DeviceRegistry.getInstance().get("Office").getAddress().getAddress());

		menu(list, "Delete");
		Activity delete = follow(list);
		AppRunner.click(delete, "Shop");
		AppRunner.click(delete, "Delete");
		// Cancelling the delete confirmation sends nothing: after 500 ms there is no connect line,
		// and Shop is still listed and registered.
		AppRunner.click(delete, "Cancel");
		AppRunner.idle(500);
		assertTrue(Recorder.lines().toString(), Recorder.lines().stream().noneMatch(l -> l.startsWith("connect")));
		assertTrue(texts(delete).contains("Shop"));
		assertNotNull(DeviceRegistry.getInstance().get("Shop"));
	}
}
