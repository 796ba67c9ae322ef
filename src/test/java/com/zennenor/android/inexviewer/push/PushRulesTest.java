/*
 * Checks two rules behind the push features, using PushJobsTest's helpers and recorder setup. The
 * first rule is which saved site a push message is shown under; the second is when an event
 * action's detail still offers an answer. Notifications are read back as title and text, and
 * answers are read from the detail screen's button after opening each row.
 */
package com.zennenor.android.inexviewer.push;

import static com.zennenor.android.inexviewer.AppRunner.startPastDialogs;
import static com.zennenor.android.inexviewer.push.PushJobsTest.KEY;
import static com.zennenor.android.inexviewer.push.PushJobsTest.back;
import static com.zennenor.android.inexviewer.push.PushJobsTest.connectAndOpenPushList;
import static com.zennenor.android.inexviewer.push.PushJobsTest.follow;
import static com.zennenor.android.inexviewer.push.PushJobsTest.message;
import static com.zennenor.android.inexviewer.push.PushJobsTest.notifications;
import static com.zennenor.android.inexviewer.push.PushJobsTest.rowOf;
import static com.zennenor.android.inexviewer.push.PushJobsTest.saveSite;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.activity.devicelist.DeviceListItem;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the push jobs rest on: which site a message names, and which event actions count as acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
	@Before
	public void recorder() {
		PushJobsTest.fresh();
	}

	@After
	public void close() {
		AppRunner.end();
	}

	private static String notified() {
		// Reads the first posted notification as its title and text joined by a colon.
		return shadowOf(notifications().get(0)).getContentTitle() + ": " + shadowOf(notifications().get(0)).getContentText();
	}

	@Test
	public void aMessageNamesTheSiteWithItsServiceKeyOnlyWhileTheAppIsInTheBackground() {
		// Two sites with different keys, so the message must pick Shop by its service key rather
		// than by being the only site.
		saveSite("Depot", "00-1C-2D-3E-4F-5B");
		saveSite("Shop", KEY);
		// One service instance takes all three messages, so only the app's state changes between
		// them.
		FCMService service = Robolectric.setupService(FCMService.class);
		service.onMessageReceived(message(KEY, "7002", "Alarm in 1"));
		assertEquals("Shop: Alarm in 1", notified());

		service.onMessageReceived(message("00-00-00-00-00-01", "7003", "Video loss"));
		assertEquals("a message of an unknown recorder names no site", "Shop: Alarm in 1", notified());

		startPastDialogs();
		service.onMessageReceived(message(KEY, "7003", "Video loss"));
		assertEquals("no notification while the app is in front", "Shop: Alarm in 1", notified());
	}

	/** The answer button of each action's detail: its text, or "" where the action counts as acknowledged. */
	private static String answer(Activity list, Activity pushList, String event) {
		AppRunner.tap(rowOf(pushList, event, DeviceListItem.class));
		Activity detail = follow(list);
		Button button = AppRunner.find(detail.getWindow().getDecorView(), Button.class);
		// A disabled button reads as "" whatever its text says.
		String answer = button.isEnabled() ? button.getText().toString() : "";
		detail.onBackPressed();
		// Backing out and destroying the detail returns to the push list, so the next row can be
		// tapped.
		back();
		return answer;
	}

	@Test
	public void actionsCountAsAcknowledgedWithoutARequestOrOnceAnswered() {
		// Added before the session starts, so the first push list already holds it; this action
		// has request type 2 and an action message, and its detail is expected to offer Forward.
		Recorder.description().setProperty("action.3", "7004, 2, 40, 2024-05-15 10:00:00, Tamper, Warehouse, Forward to the guard, , ");
		saveSite("Shop", KEY);
		Activity list = startPastDialogs();
		Activity pushList = connectAndOpenPushList(list);
		assertEquals("Acknowledge", answer(list, pushList, "Alarm in 1"));
		// Video loss has request type 0 in fresh(), so its button is disabled from the start.
		assertEquals("", answer(list, pushList, "Video loss"));
		assertEquals("Forward", answer(list, pushList, "Tamper"));

		AppRunner.tap(rowOf(pushList, "Tamper", DeviceListItem.class));
		AppRunner.click(follow(list), "Forward");
		// Forward sends result 4 with an empty note, and Recorder records it, so eventActions then
		// reports action 3 with request type 4.
		assertTrue(Recorder.lines().contains("ack action 3 result 4 note "));
		back();
		assertEquals("", answer(list, pushList, "Tamper"));

		// a new session: the recorder reports the action it was answered with
		pushList.finish();
		// Closing both screens before reconnecting gives a fresh push list. Recorder's acks map
		// survives end() and is cleared only by use(), so the disabled Tamper button below comes
		// from what Recorder reports.
		back();
		list.onBackPressed();
		AppRunner.idle(200);
		pushList = connectAndOpenPushList(list);
		assertEquals("", answer(list, pushList, "Tamper"));
		// Action 1 was never answered in this test, so it still offers Acknowledge.
		assertEquals("Acknowledge", answer(list, pushList, "Alarm in 1"));
	}
}
