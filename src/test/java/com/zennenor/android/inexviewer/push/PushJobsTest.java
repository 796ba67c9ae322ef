/*
 * Drives the app's push features end to end under Robolectric. Each test saves a site, starts the
 * app past its dialogs through AppRunner, connects to Recorder, then checks both what the screens
 * show and what Recorder logged in lines(). Every test starts from fresh(), which fixes the
 * recorder's event actions, and ends with AppRunner.end(). The helpers open, back and follow keep
 * AppRunner.screens in step with the activity lifecycle, and the Firebase side is played by
 * calling the FCM services directly with messages built by message(). PushRulesTest reuses these
 * static helpers.
 */
package com.zennenor.android.inexviewer.push;

import static com.zennenor.android.inexviewer.AppRunner.screens;
import static com.zennenor.android.inexviewer.AppRunner.startPastDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.iNEXPushActivity;
import com.zennenor.android.inexviewer.activity.iNEXPushListActivity;
import com.zennenor.android.inexviewer.activity.devicelist.DeviceListItem;
import com.zennenor.android.inexviewer.activity.devicelist.SiteEditItem;
import com.zennenor.android.inexviewer.activity.listitem.EditListItem;
import com.zennenor.android.inexviewer.activity.widget.AcknowledgeButton;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.DeviceRegistry;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.inexviewer.model.xmlstore.SiteListStore;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** The push jobs, each from the app's start as a user does it; the host's part of Firebase done here. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	/**
	 * The service key the recorder is expected to report for a connected site. The first test
	 * saves a site with an empty key and expects this key stored after a push session; the other
	 * tests save it up front so that messages carrying it find the site.
	 */
	static final String KEY = "00-1C-2D-3E-4F-5A";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh recorder with two event actions; the first (index 1) is shown in the push list's first row. */
	@Before
	public void recorder() {
		fresh();
	}

	/**
	 * Copies the recorder description, drops every action entry and adds two, so the tests see
	 * exactly these actions whatever the description file lists. Recorder.use also clears any
	 * session, acknowledgements and push settings left by an earlier test.
	 */
	static void fresh() {
		Properties p = new Properties();
		p.putAll(Recorder.description());
		p.keySet().removeIf(key -> key.toString().startsWith("action."));
		// Fields are in the order Recorder.eventActions reads them: event key, request type,
		// priority, time, event text, camera text, action message, comment and image URL.
		p.setProperty("action.1", "7002, 1, 30, 2024-05-14 08:30:15, Alarm in 1, Lobby, Check the lobby, Lobby alarm, file:///android_asset/7002.jpg");
		// Action 2 has request type 0 and empty message, comment and image fields; PushRulesTest
		// expects this action to count as acknowledged from the start.
		p.setProperty("action.2", "7003, 0, 0, 2024-05-14 10:05:40, Video loss, Parking, , ,");
		Recorder.use(p);
	}

	@After
	public void close() {
		AppRunner.end();
	}

	/** A site saved the way the app saves one; serviceKey as learnt on an earlier connection. */
	static void saveSite(String name, String serviceKey) {
		// Removing the name first lets a test save the same site again. The registry is saved only
		// after the service key is set, so the stored copy carries that key.
		DeviceRegistry.getInstance().remove(name);
		AppRunner.saveSite(name, "recorder.example").getLabel().setServiceKey(serviceKey);
		DeviceRegistry.getInstance().save(app());
	}

	// AppRunner's launch and follow, as Android does them: a new screen pauses the one in front, and a
	// screen that finished ends and uncovers the one below (back()).
	static Activity open(Intent intent) {
		back();
		if (!screens.isEmpty()) screens.get(screens.size() - 1).pause();
		return AppRunner.launch(intent);
	}

	static void back() {
		// Loops because ending one finished screen can uncover another screen that has also
		// finished; each finished screen runs pause, stop and destroy before the one below it
		// resumes.
		while (!screens.isEmpty() && screens.get(screens.size() - 1).get().isFinishing()) {
			screens.remove(screens.size() - 1).pause().stop().destroy();
			if (!screens.isEmpty()) screens.get(screens.size() - 1).resume();
		}
		AppRunner.idle(50);
	}

	static Activity follow(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's list, so each started screen is
		// followed only once. A second follow on the same screen therefore waits for that screen's
		// next start.
		Intent next = AppRunner.waitFor(() -> shadowOf(from).getNextStartedActivity(), 10000);
		assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
		return open(next);
	}

	/**
	 * Climbs from the view showing the text up through its parents until it reaches one of the
	 * wanted type, so taps and icon lookups act on the whole row rather than on its label.
	 */
	static <T extends View> T rowOf(Activity screen, String text, Class<T> type) {
		View row = AppRunner.findText(screen.getWindow().getDecorView(), text);
		while (!type.isInstance(row)) row = (View) row.getParent();
		return type.cast(row);
	}

	/** Taps the site's row, waits for the session's list panel and opens the push list with its acknowledge button. */
	static Activity connectAndOpenPushList(Activity list) {
		AppRunner.clickRow(list, "Shop");
		// The button counts only once it is shown, which the test takes as the sign that the
		// session's list panel is up; tapping before then would hit a hidden button.
		AcknowledgeButton ack = AppRunner.waitFor(() -> {
			AcknowledgeButton b = AppRunner.find(list.getWindow().getDecorView(), AcknowledgeButton.class);
			return b != null && b.isShown() ? b : null;
		}, 5000);
		AppRunner.tap(ack);
		// The push list is started by the site list screen, not by the button's own screen, so it
		// is followed from list.
		return follow(list);
	}

	/** A push message as Firebase delivers it from the recorder with that service key. */
	static RemoteMessage message(String serviceKey, String eventKey, String label) {
		Bundle data = new Bundle();
		data.putString("from", "1234567890");
		data.putString("service_key", serviceKey);
		data.putString("event_key", eventKey);
		data.putString("eventLabel", label);
		return new RemoteMessage(data);
	}

	static List<Notification> notifications() {
		// Every notification posted so far, as held by Robolectric's shadow of the system
		// NotificationManager.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	static int icon(DeviceListItem row) {
		// The resource id that the row's ImageView drawable was created from, which tells the
		// row's read-mark icons apart.
		return shadowOf(AppRunner.find(row, ImageView.class).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pushOnAndOffAreSentRecordedOnTheSiteAndKept() {
		// An empty service key here lets the last assertion of each round show that the key was
		// learnt from the recorder during the push session.
		saveSite("Shop", "");
		Activity list = startPastDialogs();
		// Both buttons go through the same steps: try without a port, try without a name, check
		// the result, then save and read the stored file back.
		for (String button : new String[] {"Push On", "Push Off"}) {
			AppRunner.tap(AppRunner.find(rowOf(list, "Shop", SiteEditItem.class), ImageView.class)); // its edit button
			Activity edit = follow(list);
			EditText port = ((EditListItem) edit.findViewById(R.id.edit_siteport)).getEditText();
			EditText name = ((EditListItem) edit.findViewById(R.id.edit_sitename)).getEditText();
			port.setText("");
			AppRunner.click(edit, button); // no port: nothing to connect to
			port.setText("12001");
			name.setText("");
			// With a port but no name, the push request still runs. The toast awaited next is the
			// success message, which is checked once the name is back.
			AppRunner.click(edit, button);
			assertNotNull(AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast(), 5000));
			assertFalse("no name: nothing to save", edit.findViewById(65281).isEnabled());
			name.setText("Shop");
			boolean on = button.equals("Push On");
			assertEquals(app().getString(on ? R.string.RS_PUSH_ON_SUCCESS : R.string.RS_PUSH_OFF_SUCCESS), ShadowToast.getTextOfLatestToast());
			// Recorder.setPush prints the token the app last gave it, so this line shows that the
			// request went out for this install's Firebase token.
			String token = FirebaseInstanceId.getInstance().getToken();
			assertTrue(Recorder.lines().contains("push notification " + (on ? "on" : "off") + " for token " + token));
			// Recorder prints disconnect on each disconnect call, so a last line of disconnect
			// shows that the session opened by the button was closed again before Save.
			assertNotNull("the session ends", AppRunner.waitFor(() -> Recorder.lines().get(Recorder.lines().size() - 1).equals("disconnect"), 3000));
			AppRunner.click(edit, "Save");
			ShadowToast.reset();

			List<Device> saved = new ArrayList<>();
			// Reads the stored file directly, so the flag and key are checked as Save wrote them
			// rather than as they are held in memory; the saved site is the only entry.
			SiteListStore.loadSiteList(app(), saved::add); // as the app loads its sites at the next start
			assertEquals(on, saved.get(0).getPushFlag().isEnabled());
			assertEquals(KEY, saved.get(0).getLabel().getServiceKey());
		}
	}

	@Test
	public void theTokenGoesToTheCoreAndTheSettingsAtStartAndOnRefresh() {
		startPastDialogs();
		// Starting the app is expected to copy the Firebase token into Settings and hand it to
		// Recorder, which logs it as a device token line.
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals(token, Settings.getInstance().getFcmToken());
		assertTrue(Recorder.lines().contains("device token " + token));

		// Firebase gives the app a new token and tells its service
		app().getSharedPreferences("com.google.firebase.iid", 0).edit().clear().commit();
		Robolectric.setupService(FCMInstanceIDService.class).onTokenRefresh();
		String fresh = FirebaseInstanceId.getInstance().getToken();
		assertNotEquals(token, fresh);
		assertEquals(fresh, Settings.getInstance().getFcmToken());
		assertTrue(Recorder.lines().contains("device token " + fresh));
	}

	@Test
	public void aPushMessageInTheBackgroundNotifiesAndOpensTheEvent() {
		saveSite("Shop", KEY);
		// The service is created and called with no screen open, which the test takes as the app
		// being in the background.
		Robolectric.setupService(FCMService.class).onMessageReceived(message(KEY, "7002", "Alarm in 1"));

		List<Notification> shown = notifications();
		assertEquals(1, shown.size());
		assertEquals("Shop", shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("Alarm in 1", shadowOf(shown.get(0)).getContentText().toString());

		// Opening the notification's saved intent starts the site list, and the site list in turn
		// starts the push list and then the event detail.
		Activity list = open(shadowOf(shown.get(0).contentIntent).getSavedIntent());
		Activity pushList = follow(list);
		assertTrue(pushList instanceof iNEXPushListActivity);
		// The message's event key reaches Recorder as an action request, which Recorder answers
		// only while monitoring.
		assertTrue(Recorder.lines().contains("action requested, event key 7002"));
		// Followed from list again, because the detail is also started by the site list screen
		// rather than by the push list.
		Activity detail = follow(list);
		assertTrue(detail instanceof iNEXPushActivity);
		assertTrue(AppRunner.screenTexts(detail).contains("Lobby"));
	}

	@Test
	public void thePushListShowsTheRecordersActionsWithTheirReadMarks() {
		saveSite("Shop", KEY);
		Activity list = startPastDialogs();
		Activity pushList = connectAndOpenPushList(list);
		assertTrue(AppRunner.screenTexts(pushList).containsAll(Arrays.asList("Event Acknowledgement", "Alarm in 1", "Lobby", "Video loss", "Parking")));
		// Both rows start with the ack_x icon; opening one row's detail and coming back turns only
		// that row's icon to ack_o.
		assertEquals(R.drawable.list_2depth_ack_x, icon(rowOf(pushList, "Video loss", DeviceListItem.class)));

		AppRunner.tap(rowOf(pushList, "Video loss", DeviceListItem.class));
		Activity detail = follow(list);
		assertTrue(AppRunner.screenTexts(detail).contains("Parking"));
		// onBackPressed finishes the detail, and back() then destroys it and resumes the push list
		// before its icons are read.
		detail.onBackPressed();
		back();
		assertEquals(R.drawable.list_2depth_ack_o, icon(rowOf(pushList, "Video loss", DeviceListItem.class)));
		assertEquals(R.drawable.list_2depth_ack_x, icon(rowOf(pushList, "Alarm in 1", DeviceListItem.class)));
	}

	@Test
	public void theEventDetailSendsTheAcknowledgementAndMarksTheRow() {
		saveSite("Shop", KEY);
		Activity list = startPastDialogs();
		Activity pushList = connectAndOpenPushList(list);
		AppRunner.tap(rowOf(pushList, "Alarm in 1", DeviceListItem.class));
		Activity detail = follow(list);
		assertTrue(AppRunner.screenTexts(detail).containsAll(Arrays.asList("Alarm in 1", "Lobby", "High", "2024-05-14 08:30:15", "Check the lobby", "Acknowledge")));
		ImageView image = AppRunner.find(detail.getWindow().getDecorView(), ImageView.class);
		// the image is missing, so the screen shows its placeholder
		assertNotNull(AppRunner.waitFor(() -> image.getDrawable() != null
				&& shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.ack_no_img, 40000));

		AppRunner.find(detail.getWindow().getDecorView(), EditText.class).setText("Guard sent");
		AppRunner.click(detail, "Acknowledge");
		// The line carries action 1's index and the note typed above, and sending it finishes the
		// detail screen.
		assertTrue(Recorder.lines().contains("ack action 1 result 3 note Guard sent"));
		assertTrue(detail.isFinishing());

		back();
		// Recorder keeps only the result of an acknowledgement, not its note, so the note shown on
		// reopening is one the app kept itself.
		AppRunner.tap(rowOf(pushList, "Alarm in 1", DeviceListItem.class));
		detail = follow(list);
		assertEquals("Guard sent", AppRunner.find(detail.getWindow().getDecorView(), EditText.class).getText().toString());
		assertFalse(((TextView) AppRunner.findText(detail.getWindow().getDecorView(), "Acknowledge")).isEnabled());
	}

	@Test
	public void eventActionsArrivingWhileConnectedRefreshTheOpenPushList() {
		saveSite("Shop", KEY);
		Activity pushList = connectAndOpenPushList(startPastDialogs());
		assertFalse(AppRunner.screenTexts(pushList).contains("Tamper"));

		// Changes the description in use, which Recorder reads afresh on each call. raiseActions
		// calls the monitor listener only while Recorder is monitoring, which opening the push
		// list must have started for the list to refresh.
		Recorder.description().setProperty("action.3", "7004, 1, 40, 2024-05-15 10:00:00, Tamper, Warehouse, , ,");
		Recorder.raiseActions();
		assertNotNull(AppRunner.waitFor(() -> AppRunner.screenTexts(pushList).contains("Tamper"), 5000));
	}
}
