/*
 * Robolectric tests of the playback rules behind the calendar and the event search, run on
 * recorder data seeded through PlayJobsTest.describe as key and value strings. The calendar test
 * opens Go To from playback, pages through months with synthetic swipes and reads the hour wheel
 * in the dialog that a recorded hour opens. The event test opens Event, pages through a 104-event
 * result and then narrows the event types. Both tests rely on PlayJobsTest.reset before and
 * AppRunner.end after each test, and read the stub recorder's log to see the query each search
 * sent.
 */
package com.zennenor.android.inexviewer.activity;

import static com.zennenor.android.inexviewer.activity.PlayJobsTest.describe;
import static com.zennenor.android.inexviewer.activity.PlayJobsTest.find;
import static com.zennenor.android.inexviewer.activity.PlayJobsTest.openPlayback;
import static com.zennenor.android.inexviewer.activity.PlayJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.calendar.CalendarView;
import com.zennenor.android.inexviewer.activity.calendar.EventListItem;
import com.zennenor.android.inexviewer.activity.calendar.NavigationBar;
import com.zennenor.android.inexviewer.activity.datepicker.WheelView;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules the calendar and the event search rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {
	@Before
	public void fresh() {
		// Returns the shared test state to PlayJobsTest's starting point before this test's
		// describe call.
		PlayJobsTest.reset();
	}

	@After
	public void close() {
		AppRunner.end();
	}

	/** A horizontal swipe over the calendar, dx pixels long. */
	private static void swipe(Activity calendar, float dx) {
		// The first CalendarView in the window takes the events; get(0) throws if the screen has
		// none.
		View view = find(calendar.getWindow().getDecorView(), v -> v instanceof CalendarView, new ArrayList<View>()).get(0);
		long down = SystemClock.uptimeMillis();
		// Down at x = 160 - dx/2 and up at 160 + dx/2, 100 ms apart, on y = 100: for dx = 200 the
		// finger moves from 60 to 260, which in this test steps to the previous recorded month.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160 - dx / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 160 + dx / 2, 100, 0));
		// Lets the month change finish before the caller reads the screen.
		AppRunner.idle(100);
	}

	/** The first cell of the month grid with that day number. */
	private static View day(Activity calendar, String day) {
		// findText gives the day number's text view; its parent is the grid cell whose enabled
		// state marks a day with recordings.
		return (View) AppRunner.findText(calendar.getWindow().getDecorView(), day).getParent();
	}

	private static boolean has(Activity activity, String text) {
		// List.contains matches a whole on-screen text, so a month name is not found inside a
		// longer string.
		return AppRunner.screenTexts(activity).contains(text);
	}

	@Test
	public void calendarOffersOnlyRecordedMonthsDaysAndHours() {
		// Two recorded days, each key paired with the value describe takes; the calendar opens on
		// January 2025, the newest month shown.
		describe("recorded.2024-03-10", "6", "recorded.2025-01-02", "1-2");
		Activity play = openPlayback("Lobby");
		AppRunner.click(play, "Go To");
		Activity calendar = AppRunner.follow(play);

		assertTrue(texts(calendar), has(calendar, "January 2025"));
		// Day 2 has a recording and can be picked; day 3 has none and is disabled.
		assertTrue(day(calendar, "2").isEnabled());
		assertFalse(day(calendar, "3").isEnabled());
		// Each swipe with dx = 200 goes back one recorded month: January 2025, then May 2024, then
		// March 2024, skipping the months in between.
		swipe(calendar, 200);
		assertTrue(texts(calendar), has(calendar, "May 2024"));
		swipe(calendar, 200);
		assertTrue(texts(calendar), has(calendar, "March 2024"));
		// March 2024 is the oldest month, so a further swipe leaves it in place and shows the
		// toast checked below.
		swipe(calendar, 200);
		assertTrue(texts(calendar), has(calendar, "March 2024"));
		assertEquals("No recorded data.", ShadowToast.getTextOfLatestToast());
		// A negative dx goes forward again, to May 2024; the next swipe returns to March so that
		// its day 10 is in the grid.
		swipe(calendar, -200);
		assertTrue(texts(calendar), has(calendar, "May 2024"));
		swipe(calendar, 200);

		AppRunner.click(calendar, "10");
		// Gives the day's hour buttons time to appear before one is tapped.
		AppRunner.idle(2000);
		// Hour buttons take the id recordedTimeIdBase plus the hour, so this taps hour 6 of March
		// 10.
		AppRunner.tap(calendar.findViewById(R.id.recordedTimeIdBase + 6));
		// The hour wheel is the first WheelView in the dialog the tap opened.
		WheelView hours = (WheelView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof WheelView, new ArrayList<View>()).get(0);
		List<String> rows = new ArrayList<>();
		for (View row : find(hours, v -> v instanceof TextView, new ArrayList<View>())) rows.add(((TextView) row).getText().toString());
		// Only hour 6 is offered; the empty strings are the wheel's blank rows on either side of
		// it.
		assertEquals("[, 6, ]", rows.toString());
	}

	private static List<View> rows(Activity events) {
		// Each EventListItem in the window is one result row.
		return find(events.getWindow().getDecorView(), v -> v instanceof EventListItem, new ArrayList<View>());
	}

	private static void search(Activity events) {
		// The search button is the NavigationBar's last child; the idle lets the query's answer
		// arrive.
		ViewGroup bar = (ViewGroup) find(events.getWindow().getDecorView(), v -> v instanceof NavigationBar, new ArrayList<View>()).get(0);
		AppRunner.tap(bar.getChildAt(bar.getChildCount() - 1));
		AppRunner.idle(1000);
	}

	@Test
	public void eventQueryPagesBackAndTakesTheChosenTypes() {
		// 104 events as key and value pairs: event.10 to event.113, one minute apart from 12:00,
		// so i = 103 gives 13:43:00 and Motion 103.
		String[] more = new String[208];
		for (int i = 0; i < 104; i++) {
			more[2 * i] = "event." + (10 + i);
			more[2 * i + 1] = String.format("2024-05-14 %02d:%02d:00, 1, 100, Motion %d", 12 + i / 60, i % 60, i);
		}
		describe(more);
		Activity play = openPlayback("Lobby");
		AppRunner.click(play, "Event");
		Activity events = AppRunner.follow(play);

		search(events);
		// The first page holds 100 rows, newest first: Motion 103 down to Motion 4, with Motion 3
		// left for the next page.
		assertEquals(100, rows(events).size());
		assertTrue(has(events, "Motion 103") && has(events, "Motion 4") && !has(events, "Motion 3"));
		AppRunner.click(events, "Next");
		AppRunner.idle(1000);
		// The Next query is the last recorder line; it ends at 12:04:00, the time of Motion 4 (i =
		// 4), the oldest row on the first page.
		String query = Recorder.lines().get(Recorder.lines().size() - 1);
		assertTrue(query, query.contains("end = 2024-05-14 12:04:00"));
		// The second page has the last four motions plus the Alarm in 1 event, and no Next button
		// because nothing older is left.
		assertEquals(5, rows(events).size());
		assertTrue(has(events, "Motion 0") && has(events, "Alarm in 1") && !has(events, "Next"));

		events.onBackPressed();
		// Every view with id 165940, the id SiteJobsTest.fen taps inside a check row; the boxes
		// are counted from the end of this list.
		List<View> boxes = find(events.getWindow().getDecorView(), v -> v.getId() == 165940, new ArrayList<View>());
		AppRunner.tap(boxes.get(boxes.size() - 21));
		AppRunner.tap(boxes.get(boxes.size() - 21));
		AppRunner.tap(AppRunner.findText(events.getWindow().getDecorView(), "Alarm-In"));
		// After two taps on one box and a tap on Alarm-In, the search sends events[1] = {1,} and
		// returns the single alarm row.
		search(events);
		query = Recorder.lines().get(Recorder.lines().size() - 1);
		assertTrue(query, query.contains("events[1] = {1,}"));
		assertEquals(1, rows(events).size());
		assertTrue(has(events, "Alarm in 1"));
	}
}
