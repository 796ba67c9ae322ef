/*
 * Runs playback as a user would against the stub Recorder. openPlayback connects to one saved
 * site, taps a camera row's Play button and follows into the playback screen. The calendar and
 * event-search screens are followed from there, and their results are handed back with returnTo.
 * The recorder description is captured once into a static field and put back before every test,
 * and describe() installs a changed copy for one test. Views are found with find(), which walks
 * only visible views, so hidden controls count as absent.
 */
package com.zennenor.android.inexviewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.bitmapcache.VideoPaneView;
import com.zennenor.android.inexviewer.activity.calendar.NavigationBar;
import com.zennenor.android.inexviewer.activity.datepicker.WheelView;
import com.zennenor.android.inexviewer.activity.widget.DefaultButton;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.inexviewer.util.TimeFormatter;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Playback jobs, each started from the connected panel as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
	/**
	 * The description the Recorder had when the first test ran. It is null until then and shared
	 * by every later test.
	 */
	private static Properties described;

	/** The described recorder, with no playback left from the test before. */
	@Before
	public void fresh() {
		reset();
	}

	@After
	public void close() {
		AppRunner.end();
	}

	static void reset() {
		// Captured only on the first call, so later tests restore the original rather than a copy
		// made by describe().
		if (described == null) described = Recorder.description();
		Recorder.use(described);
		// Stops any playback the previous test left running on the shared service instance.
		RServiceWrapper.getInstance().stopPlay();
	}

	/** A copy of the description with the given lines added (a value of null removes the keys with that prefix). */
	static void describe(String... keyValues) {
		Properties p = new Properties();
		p.putAll(described);
		// Arguments are read as key, value pairs. A null value removes every key of the original
		// description that starts with that prefix; for example, ("recorded.", null) drops all
		// recorded.* lines.
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] == null) {
				// The keys iterated come from described, not p, so a key set earlier in the same
				// call is not removed.
				for (String key : described.stringPropertyNames()) if (key.startsWith(keyValues[i])) p.remove(key);
			} else {
				p.setProperty(keyValues[i], keyValues[i + 1]);
			}
		}
		Recorder.use(p);
	}

	/** Saves a site as the app does, starts the app, connects, and taps Play on a camera row. */
	static Activity openPlayback(String camera) {
		AppRunner.saveSite("Office", "recorder.example.net");
		Activity list = AppRunner.startPastDialogs();
		AppRunner.clickRow(list, "Office");
		// Waits up to 5 s for the Device tab to appear before it is clicked.
		AppRunner.waitFor(() -> AppRunner.findText(list.getWindow().getDecorView(), "Device"), 5000);
		AppRunner.click(list, "Device");
		AppRunner.click(list, camera);
		AppRunner.idle(600);
		// The view with id 102 is looked up among the visible views of the camera's own row.
		AppRunner.tap(shown(rowOf(AppRunner.findText(list.getWindow().getDecorView(), camera)), 102));
		Activity play = AppRunner.follow(list);
		// Gives the playback screen 1000 ms to load before the tests read it.
		AppRunner.idle(1000);
		return play;
	}

	static View rowOf(View view) {
		while (!(view.getParent() instanceof ListView)) view = (View) view.getParent();
		return view;
	}

	interface Match { boolean is(View v); }

	static List<View> find(View root, Match match, List<View> out) {
		// Hidden subtrees are skipped, even if a matching view lies inside them. Matches are added
		// depth-first, parents before children.
		if (root.getVisibility() != View.VISIBLE) return out;
		if (match.is(root)) out.add(root);
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) find(g.getChildAt(i), match, out);
		}
		return out;
	}

	/** The first shown view with that id under root. */
	static View shown(View root, int id) {
		List<View> found = find(root, v -> v.getId() == id, new ArrayList<View>());
		// Returns null when no visible view has the id.
		return found.isEmpty() ? null : found.get(0);
	}

	static View shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	static String texts(Activity activity) {
		// The screen's texts as one string, used as the assertion message so a failure shows what
		// was on screen.
		return AppRunner.screenTexts(activity).toString();
	}

	/** Taps a button of the play control bar and lets the recorder answer. */
	static void control(Activity play, int button, long ms) {
		AppRunner.tap(shown(play, button));
		AppRunner.idle(ms);
	}

	/** Turns wheel number index of the dialog on top until the row with that text is in the centre, as a finger does. */
	static void turn(int index, String row) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// index counts the WheelViews of the top dialog in depth-first order.
		WheelView wheel = (WheelView) find(dialog.getWindow().getDecorView(), v -> v instanceof WheelView, new ArrayList<View>()).get(index);
		View first = wheel.findViewById(0);
		View target = find(wheel, v -> v instanceof TextView && row.contentEquals(((TextView) v).getText()), new ArrayList<View>()).get(0);
		// Scrolls by the distance between the target row and row 0 (the child with id 0). For
		// example, a row 120 px below row 0 gives scrollTo(0, 120).
		wheel.scrollTo(0, target.getTop() - first.getTop());
		AppRunner.idle(50);
	}

	/** Delivers the result of the screen that playback started, as the system does when it closes. */
	static void returnTo(Activity play, Activity closed) {
		assertTrue(closed.isFinishing());
		// Passes the closed screen's request intent, result code and result data to the playback
		// screen, as the system would.
		shadowOf(play).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
		AppRunner.idle(1000);
	}

	static void touch(View v, int action, long down) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// A single-pointer event at the view's centre in screen coordinates. Unlike LiveJobsTest's
		// touch, it is dispatched to the view itself rather than to the root.
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
	}

	@Test
	public void playOpensOnTheRecordedDatesAndAFrame() {
		Activity play = openPlayback("Lobby");

		// Lobby is camera 1.
		assertTrue(Recorder.lines().contains("playback cameras [1]"));
		assertTrue(texts(play), AppRunner.screenTexts(play).contains("2024-05-15 09:00:00"));
		assertTrue(shown(play, 70001).isEnabled());
		assertTrue(shown(play, 70002).isEnabled());
	}

	@Test
	public void aRecorderWithoutRecordingsClosesPlayback() {
		describe("recorded.", null);
		Activity play = openPlayback("Lobby");

		assertTrue(texts(play), AppRunner.screenTexts(play).contains("No recorded data."));
		AppRunner.click(play, "OK");
		assertTrue(play.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void transportFollowsTheRecorderClock() {
		Activity play = openPlayback("Lobby");

		// Each tap waits for the recorder to answer. 76001 moves to 2024-05-13 00:00:00, 76005
		// steps forward to 00:00:01, and 76003 steps back to 00:00:00. 76004 runs for 2.5 s to
		// 00:00:03 and disables 70002 while running. A second tap on 76004 sends "playback stop"
		// and enables 70002 again.
		control(play, 76001, 500);
		assertTrue(texts(play), AppRunner.screenTexts(play).contains("2024-05-13 00:00:00"));
		control(play, 76005, 500);
		assertTrue(texts(play), AppRunner.screenTexts(play).contains("2024-05-13 00:00:01"));
		control(play, 76003, 500);
		assertTrue(texts(play), AppRunner.screenTexts(play).contains("2024-05-13 00:00:00"));
		control(play, 76004, 2500);
		assertTrue(texts(play), AppRunner.screenTexts(play).contains("2024-05-13 00:00:03"));
		assertFalse(play.findViewById(70002).isEnabled());
		control(play, 76004, 500);
		assertTrue(Recorder.lines().contains("playback stop"));
		assertTrue(play.findViewById(70002).isEnabled());
		// 76006 covers six seconds in 2.5 s, from 00:00:03 to 00:00:09. After a pause, 76002 runs
		// back to 00:00:05 in 1.5 s.
		control(play, 76006, 2500);
		assertTrue(texts(play), AppRunner.screenTexts(play).contains("2024-05-13 00:00:09"));
		control(play, 76004, 500);
		control(play, 76002, 1500);
		assertTrue(texts(play), AppRunner.screenTexts(play).contains("2024-05-13 00:00:05"));
		control(play, 76004, 500);
		control(play, 76007, 500);
		// 76007 jumps to 2024-05-15 09:59:59. Stepping forward from there brings the "No recorded
		// data." toast, so that is the last recorded second.
		assertTrue(texts(play), AppRunner.screenTexts(play).contains("2024-05-15 09:59:59"));
		control(play, 76005, 500);
		assertEquals("No recorded data.", ShadowToast.getTextOfLatestToast());
	}

	/** The hours the calendar's Recorded Time row offers. */
	static String recordedHours(Activity calendar) {
		String hours = "";
		// Hour h's button has the id recordedTimeIdBase + h. Visible hours are joined as "h ", so
		// hour 9 alone gives "9 ".
		for (int h = 0; h < 24; h++) hours += calendar.findViewById(R.id.recordedTimeIdBase + h).getVisibility() == View.VISIBLE ? h + " " : "";
		return hours;
	}

	@Test
	public void calendarMovesPlaybackToThePickedTime() {
		Activity play = openPlayback("Lobby");
		AppRunner.click(play, "Go To");
		Activity calendar = AppRunner.follow(play);
		assertTrue(texts(calendar), AppRunner.screenTexts(calendar).contains("May 2024"));
		assertEquals("9 ", recordedHours(calendar));
		View decor = calendar.getWindow().getDecorView();
		// The Sunday and Saturday headers share one text colour.
		assertEquals(((TextView) AppRunner.findText(decor, "Sun")).getCurrentTextColor(), ((TextView) AppRunner.findText(decor, "Sat")).getCurrentTextColor());

		// Picking the 14th asks the recorder for that day's hours. The row then offers 8, 9, 10,
		// 11 and 14.
		AppRunner.click(calendar, "14");
		AppRunner.idle(2000);
		assertTrue(Recorder.lines().contains("playback hours of 2024-05-14"));
		assertEquals("8 9 10 11 14 ", recordedHours(calendar));

		AppRunner.tap(calendar.findViewById(R.id.recordedTimeIdBase + 10));
		// Hour 10 and then 30 on the minute wheel lead to 10:30:00 after Go To.
		turn(1, "30");
		AppRunner.click(calendar, "Go To");
		returnTo(play, calendar);
		assertTrue(texts(play), AppRunner.screenTexts(play).contains("2024-05-14 10:30:00"));
	}

	@Test
	public void eventSearchMovesPlaybackToThePickedEvent() {
		// This event is dated 2024-05-13 23:10, before the search range set below, so its text
		// "Lobby motion" must not be listed.
		describe("event.4", "2024-05-13 23:10:00, 1, 100, Lobby motion");
		Activity play = openPlayback("Lobby");
		AppRunner.click(play, "Event");
		Activity events = AppRunner.follow(play);
		LocalDate today = LocalDate.now();
		// The screen opens on today's date, written the way TimeFormatter writes it.
		String shown = TimeFormatter.getInstance().formatDate(events, new RDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth()));
		assertTrue(texts(events), AppRunner.screenTexts(events).contains(shown));

		AppRunner.tap(((View) AppRunner.findText(events.getWindow().getDecorView(), "First").getParent()).findViewById(165940));
		// The first DefaultButton opens the date wheels, turned to year 2024, month 5, day 14. The
		// second opens the time wheels, all turned to 0, so the search begins at 2024-05-14
		// 00:00:00.
		AppRunner.tap(find(events.getWindow().getDecorView(), v -> v instanceof DefaultButton, new ArrayList<View>()).get(0));
		turn(0, "2024");
		turn(1, "5");
		turn(2, "14");
		AppRunner.click(events, "Done");
		AppRunner.tap(find(events.getWindow().getDecorView(), v -> v instanceof DefaultButton, new ArrayList<View>()).get(1));
		for (int wheel = 0; wheel < 3; wheel++) turn(wheel, "0");
		AppRunner.click(events, "Done");
		ViewGroup bar = (ViewGroup) find(events.getWindow().getDecorView(), v -> v instanceof NavigationBar, new ArrayList<View>()).get(0);
		// The navigation bar's last child starts the search.
		AppRunner.tap(bar.getChildAt(bar.getChildCount() - 1));
		AppRunner.idle(1000);

		// The newest recorder line is the search query. It must begin at 2024-05-14 00:00:00 and
		// name camera 1.
		String query = Recorder.lines().get(Recorder.lines().size() - 1);
		assertTrue(query, query.startsWith("playback event search begin = 2024-05-14 00:00:00 ") && query.endsWith("cameras[1] = {1,}"));
		assertTrue(texts(events), AppRunner.screenTexts(events).contains("Alarm in 1"));
		assertFalse(texts(events), AppRunner.screenTexts(events).contains("Lobby motion"));
		AppRunner.click(events, "Alarm in 1");
		returnTo(play, events);
		// Picking the result moves playback to its time, 08:30:15.
		assertTrue(texts(play), AppRunner.screenTexts(play).contains("2024-05-14 08:30:15"));
	}

	@Test
	@Config(qualifiers = "pt")
	public void eventSearchShowsPortugueseTimes() {
		Activity play = openPlayback("Lobby");
		AppRunner.click(play, "Event");
		Activity events = AppRunner.follow(play);
		// In Portuguese, times are written with "h" after the hours and "'" after the minutes, for
		// example 9h05'07.
		assertTrue(texts(events), AppRunner.screenTexts(events).stream().anyMatch(t -> t.matches("\\d{1,2}h\\d\\d'\\d\\d")));
	}

	@Test
	@Config(qualifiers = "land")
	public void videoPaneOffersLayoutsAndHidesTheControls() {
		Activity play = openPlayback("Lobby");
		View pane = find(play.getWindow().getDecorView(), v -> v instanceof VideoPaneView, new ArrayList<View>()).get(0);

		long down = SystemClock.uptimeMillis();
		touch(pane, MotionEvent.ACTION_DOWN, down);
		// A 1200 ms hold, longer than the long-press timeout, opens the layout menu. Picking 1x1
		// closes it.
		AppRunner.idle(1200);
		touch(pane, MotionEvent.ACTION_UP, down);
		AppRunner.idle(300);
		AppRunner.clickRow(play, "1x1");
		AppRunner.idle(50);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		down = SystemClock.uptimeMillis();
		touch(pane, MotionEvent.ACTION_DOWN, down);
		touch(pane, MotionEvent.ACTION_UP, down);
		AppRunner.idle(800);
		// After a plain tap, 76004 is no longer among the visible views, so the control bar is
		// hidden.
		assertNull(shown(play, 76004));
	}
}
