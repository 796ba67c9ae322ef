/*
 * Checks two rules under Robolectric: how the connected panel's Device tab filters and resets its
 * search, and how the account description changes what the panel lists; it also checks that
 * login-failure and disconnect codes map to distinct message texts. The first test drives the
 * panel through the helpers of ConnectJobsTest and reconnects once after changing the recorder
 * description.
 */
package com.zennenor.android.inexviewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.util.DisconnectMessageUtil;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The rules the connection screens rest on: the panel's search and the recorder's codes. */
@RunWith(RobolectricTestRunner.class)
public class ConnectRulesTest {
	private Activity list;

	@After
	public void close() {
		// Runs after each test, even one whose assertion failed, so anything AppRunner started is
		// ended before the next test.
		AppRunner.end();
	}

	@Test
	public void searchMatchesInsideNamesTabSwitchClearsItDeviceTabNeedsAuthority() {
		list = ConnectJobsTest.start(null, null);
		ConnectJobsTest.connect(list);
		AppRunner.click(list, "Device");
		// The search is a case-insensitive match inside names: "AR" finds the "ar" in Parking and
		// Warehouse, while Entrance and Lobby have none.
		ConnectJobsTest.search(list, "AR");
		assertEquals(Arrays.asList("Parking", "Warehouse"), ConnectJobsTest.rows(list));
		// Switching to Layout and back drops the search text, so all four cameras are listed
		// again.
		AppRunner.click(list, "Layout");
		AppRunner.click(list, "Device");
		assertEquals(Arrays.asList("Entrance", "Lobby", "Parking", "Warehouse"), ConnectJobsTest.rows(list));
		list.onBackPressed();
		// Waits up to 3000 ms for ConnectJobsTest.ended to hold before the account line is changed
		// and the panel connects again.
		AppRunner.waitFor(() -> ConnectJobsTest.ended(list), 3000);

		Recorder.description().setProperty("account.admin", "1234, 15");
		// After the account line changes, the Layout tab still lists both layouts but the Device
		// tab lists no cameras.
		ConnectJobsTest.connect(list);
		assertEquals(Arrays.asList("All cameras", "Front"), ConnectJobsTest.rows(list));
		AppRunner.click(list, "Device");
		assertEquals(Collections.emptyList(), ConnectJobsTest.rows(list));
	}

	@Test
	public void eachCodeHasItsOwnMessage() {
		Context context = RuntimeEnvironment.getApplication();
		Set<String> login = new HashSet<String>();
		// Fifteen login-failure codes: the set holds 15 entries only if no two codes share a text,
		// and none may be empty. Code 4 is outside the list and gives "".
		for (int code : new int[] {1, 2, 3, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21}) {
			login.add(DisconnectMessageUtil.getLoginFailMessage(context, code));
		}
		assertEquals(15, login.size());
		assertFalse(login.contains(""));
		assertEquals("", DisconnectMessageUtil.getLoginFailMessage(context, 4));
		// Code 9 gives "Disconnected" with the code in parentheses; code 1000 gives a resource
		// string followed by "(1000)".
		assertEquals("Disconnected(9)", DisconnectMessageUtil.getDisconnectMessage(context, 9));
		assertEquals(context.getString(R.string.RS_WHYDISCONNECT_REASON_32) + "(1000)", DisconnectMessageUtil.getDisconnectMessage(context, 1000));
	}
}
