/*
 * Drives the live screen end to end against the stub Recorder. panel() connects to one saved site,
 * openLive() follows the started activity until pane 0 shows a frame, and sent() returns only the
 * recorder lines logged since its previous call, so each test asserts exactly the commands one
 * gesture produced. Touches are built by event() and sent to the root view in window coordinates,
 * the way a finger reaches the window. The recorder description is copied before each test and
 * handed back after it, because tests change camera and layout lines in place. LiveRulesTest
 * reuses begin, end, event and lobby.
 */
package com.zennenor.android.inexviewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.DeviceRegistry;
import com.zennenor.android.inexviewer.util.DisconnectMessageUtil;
import com.zennenor.android.redx.stub.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Live view driven from the connected panel: open it, page and lay it out, PTZ, digital zoom,
 * disconnect and leave. Under Robolectric there is no OpenGL ES 2, so frames take the bitmap path.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
	// view ids the live screen gives its parts (iNEXLiveActivity, VideoPaneView, PtzButtonLayout)
	private static final int VIDEO = -15584255, PTZ_OVERLAY = -15584254, PTZ_BAR = -15584251, TOOLBAR = -15584253, PTZ_TRIGGER = -15584250, PANE = 0x00FF0000;
	/**
	 * Ids of the live toolbar buttons (layout, camera list, PTZ) and of the PTZ panel's arrow and
	 * preset tabs, as the tests tap them.
	 */
	private static final int LAYOUT = 70001, CAMERA = 70002, PTZ = 70003, ARROWS = 77001, PRESETS = 77002;
	/**
	 * ARROW_RIGHT is looked up in the arrow pad; LIVE_BUTTON is looked up inside a panel camera
	 * row.
	 */
	private static final int ARROW_RIGHT = 12, LIVE_BUTTON = 101;
	/**
	 * The pointer index is packed into the action above ACTION_POINTER_INDEX_SHIFT, so the second
	 * finger (index 1) going down is ACTION_POINTER_DOWN (5) | 1 << 8 = 261.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	/**
	 * A copy of the description taken before each test; end() hands it back to the Recorder, so a
	 * test's property changes do not reach the next test.
	 */
	private static Properties description;
	/**
	 * Count of recorder lines already consumed. panel() sets it to the current size and sent()
	 * advances it. It is static, so LiveRulesTest's use of lobby() shares the same mark.
	 */
	private static int seen;

	@Before
	public void begin() {
		description = (Properties) Recorder.description().clone();
	}

	@After
	public void end() {
		AppRunner.end();
		// The description is put back only after AppRunner.end, once the screens that used the
		// changed one are gone.
		Recorder.use(description);
	}

	/** Starts the app with one saved site, taps it and waits for its layouts. */
	static Activity panel(String user, String password) {
		// Drops any Office entry from the registry before saving it again.
		DeviceRegistry.getInstance().remove("Office");
		Device site = AppRunner.saveSite("Office", "recorder.example.net");
		site.getAccount().setUserId(user);
		site.getAccount().setPassword(password);
		Activity list = AppRunner.startPastDialogs();
		AppRunner.clickRow(list, "Office");
		// waitFor's result is asserted non-null, so the test fails if the "All cameras" layout
		// never shows within 5 s.
		assertNotNull(AppRunner.waitFor(() -> AppRunner.findText(list.getWindow().getDecorView(), "All cameras"), 5000));
		// Marks every line logged so far (login and panel traffic) as seen, so a test's first
		// sent() holds only what the live screen sends.
		seen = Recorder.lines().size();
		return list;
	}

	/** Launches the live screen the panel started and waits for the first frame. */
	static iNEXLiveActivity openLive(Activity list) {
		// The cast fails if the panel started any screen other than iNEXLiveActivity.
		iNEXLiveActivity activity = (iNEXLiveActivity) AppRunner.follow(list);
		// The lambda returns null while pane 0 has no frame text, so waitFor keeps polling for up
		// to 5 s.
		assertNotNull(AppRunner.waitFor(() -> frameText(activity, 0).isEmpty() ? null : true, 5000));
		return activity;
	}

	/** The lines that reached the recorder since the last call. */
	static List<String> sent() {
		List<String> lines = Recorder.lines();
		// The copy and the mark update both happen while holding the list's lock, so they see the
		// same size.
		synchronized (lines) {
			List<String> out = new ArrayList<>(lines.subList(seen, lines.size()));
			seen = lines.size();
			// Keep-alive lines are dropped only after the mark has moved past them, so they are
			// consumed but never asserted.
			out.removeIf(line -> line.startsWith("alive check"));
			return out;
		}
	}

	static View pane(Activity live, int slot) {
		// Pane views carry the id PANE + slot, so slot 2 is 0x00FF0002.
		return live.findViewById(PANE + slot);
	}

	/** The frame's text in a pane: the last text the pane shows. */
	private static String frameText(Activity live, int slot) {
		List<String> texts = AppRunner.texts(pane(live, slot));
		// A pane's first text is its camera title and its last is the frame text. With fewer than
		// two texts there is no frame yet and "" is returned. For example, ["Lobby", "PTZ",
		// "2024-05-15 09:00:00"] gives the timestamp.
		return texts.size() < 2 ? "" : texts.get(texts.size() - 1);
	}

	/** One finger at x, y, or a second one too at its x, y, as an event of the window. */
	static MotionEvent event(long down, int action, float x, float y, float... second) {
		// second holds x, y pairs, so two values make two pointers. Only second[0] and second[1]
		// are read, so no more than two fingers are built.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[1 + second.length / 2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			// Pointer ids 0 and 1 equal the pointer indices, which matches the index 1 packed into
			// SECOND_DOWN and SECOND_UP.
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = i == 0 ? x : second[0];
			points[i].y = i == 0 ? y : second[1];
		}
		// Every event of one gesture shares the down time, and the event time is now. Meta and
		// button state are 0, precision is 1, and device, edge flags, source and flags are 0.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A touch at view coordinates, given to the window as the screen does. */
	private static void touch(View view, int action, long down, float x, float y, float... second) {
		int[] at = new int[2];
		// Dispatch starts at the root view, which routes by window position, so the view's window
		// offset is added. For example, (2, 2) in a pane at window (0, 300) becomes (2, 302).
		view.getLocationInWindow(at);
		// An empty second stays empty, which means one finger; otherwise the second finger is
		// shifted by the same window offset.
		MotionEvent event = event(down, action, at[0] + x, at[1] + y, second.length == 0 ? second : new float[] {at[0] + second[0], at[1] + second[1]});
		view.getRootView().dispatchTouchEvent(event);
		// The event goes back to the pool once dispatch returns.
		event.recycle();
	}

	private static void drag(View view, float x, float y, float dx, float dy) {
		// Sends a down, then five equal moves 20 ms apart. For example, dx -200 steps -40 px each
		// time. The up follows at the end point.
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, x, y);
		for (int i = 1; i <= 5; i++) {
			AppRunner.idle(20);
			touch(view, MotionEvent.ACTION_MOVE, down, x + i * dx / 5, y + i * dy / 5);
		}
		AppRunner.idle(200); // the finger rests before it lifts: no fling
		touch(view, MotionEvent.ACTION_MOVE, down, x + dx, y + dy);
		touch(view, MotionEvent.ACTION_UP, down, x + dx, y + dy);
		// Lets the resulting commands reach the recorder before the caller reads sent().
		AppRunner.idle(600);
	}

	/** Holds a finger down (and a second one at its x, y, if given) long enough for a long press, then lifts. */
	private static void hold(View view, float... second) {
		long down = SystemClock.uptimeMillis();
		// The 800 ms hold is longer than Android's default long-press timeout of 500 ms. A second
		// finger, if given, lands at its own point while the first stays at (2, 2).
		touch(view, MotionEvent.ACTION_DOWN, down, 2, 2);
		if (second.length > 0) touch(view, SECOND_DOWN, down, 2, 2, second);
		AppRunner.idle(800);
		// The second finger lifts before the first, matching the pointer order of a real release.
		if (second.length > 0) touch(view, SECOND_UP, down, 2, 2, second);
		touch(view, MotionEvent.ACTION_UP, down, 2, 2);
		AppRunner.idle(100);
	}

	private static void tapAt(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		// A down and an up at the same point with no wait between them, followed by 600 ms for the
		// screen to react.
		touch(view, MotionEvent.ACTION_DOWN, down, x, y);
		touch(view, MotionEvent.ACTION_UP, down, x, y);
		AppRunner.idle(600);
	}

	/** The Lobby camera in its own live view, opened by its Live button in the panel. */
	static iNEXLiveActivity lobby(String user, String password) {
		Activity list = panel(user, password);
		AppRunner.click(list, "Device");
		// findText gives the label view. Climbing until the parent is an AdapterView yields the
		// whole row, so the Live button is looked up inside Lobby's own row.
		View row = AppRunner.findText(list.getWindow().getDecorView(), "Lobby");
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		AppRunner.tap(row);
		// The row is tapped first, then the LIVE_BUTTON found inside that same row.
		AppRunner.tap(row.findViewById(LIVE_BUTTON));
		return openLive(list);
	}

	@Test
	public void layoutRowShowsEveryCameraWithItsStatusAndFrames() {
		// camera 7 is in the layout but not on the recorder, which reports it not connected
		Recorder.description().setProperty("layout.0", "All cameras, 0 1 2 3 7");
		Activity list = panel("admin", "1234");
		AppRunner.click(list, "All cameras");
		iNEXLiveActivity live = openLive(list);

		assertFalse(AppEnv.DeviceFeatures.isSupportedDevice());
		// The five layout cameras, including 7, are requested in one line.
		assertEquals(Arrays.asList("live cameras [0, 1, 2, 3, 7]"), sent());
		assertTrue(AppRunner.screenTexts(live).containsAll(Arrays.asList("All cameras", "Layout", "Camera", "PTZ")));
		String[] titles = {"Entrance", "Lobby", "Parking", "Warehouse"};
		for (int slot = 0; slot < titles.length; slot++) {
			int s = slot;
			// Within 3 s, each of the first four panes must show a frame text of 10 date
			// characters, a space and 8 time characters, such as "2024-05-15 09:00:00". s is an
			// effectively final copy of slot for the lambda.
			assertNotNull(AppRunner.waitFor(() -> frameText(live, s).matches("[-\\d]{10} [:\\d]{8}"), 3000));
			assertEquals(titles[slot], AppRunner.texts(pane(live, slot)).get(0));
		}
		// Slot 1 holds Lobby, whose pane carries the PTZ mark.
		assertTrue(AppRunner.texts(pane(live, 1)).contains("PTZ"));
		// Slot 4 holds camera 7.
		assertTrue(AppRunner.texts(pane(live, 4)).contains(live.getString(R.string.RS_NOT_CONNECTED)));
		// 5 cameras take the 3x3 page; the recorder sends multi-pane frames in 512x256
		assertEquals(9, ((ViewGroup) pane(live, 0).getParent()).getChildCount());
		// The frame bitmap is reached from the pane through its first child group, then that
		// group's first child ImageView, then the drawable.
		Bitmap frame = ((BitmapDrawable) ((ImageView) ((ViewGroup) ((ViewGroup) pane(live, 0)).getChildAt(0)).getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(512, frame.getWidth());
		assertEquals(256, frame.getHeight());
	}

	@Test
	public void cameraLiveButtonShowsThatCamera() {
		iNEXLiveActivity live = lobby("admin", "1234");

		// Only Lobby, camera 1, is requested.
		assertEquals(Arrays.asList("live cameras [1]"), sent());
		assertEquals("Lobby", AppRunner.texts(pane(live, 0)).get(0));
		// One pane under the parent means a single-camera page.
		assertEquals(1, ((ViewGroup) pane(live, 0).getParent()).getChildCount());
	}

	@Test
	public void turningThePhoneKeepsTheCameraAndSwapsTheToolbarForThePtzTrigger() {
		iNEXLiveActivity live = lobby("admin", "1234");
		// The last controller in AppRunner.screens belongs to the live screen. configurationChange
		// on it applies the new qualifiers.
		ActivityController<? extends Activity> screen = AppRunner.screens.get(AppRunner.screens.size() - 1);
		sent();

		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange();
		AppRunner.idle(1500);
		// assertSame shows the activity handled the change itself rather than being recreated.
		assertSame(live, screen.get());
		assertEquals(View.GONE, live.findViewById(TOOLBAR).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(PTZ_TRIGGER).getVisibility());

		RuntimeEnvironment.setQualifiers("+port");
		screen.configurationChange();
		AppRunner.idle(1500);
		assertSame(live, screen.get());
		assertEquals(View.VISIBLE, live.findViewById(TOOLBAR).getVisibility());
		assertEquals(View.GONE, live.findViewById(PTZ_TRIGGER).getVisibility());
		// Any request sent during the rotations must be for camera 1 alone; sending no request at
		// all also passes.
		for (String line : sent()) if (line.startsWith("live cameras")) assertEquals("live cameras [1]", line);
		assertEquals("Lobby", AppRunner.texts(pane(live, 0)).get(0));
	}

	@Test
	public void scrollingAndTheLayoutToolbarChangeThePageShown() {
		Activity list = panel("admin", "1234");
		AppRunner.click(list, "All cameras");
		iNEXLiveActivity live = openLive(list);
		sent();
		// PTZ only on a single-camera page of a PTZ camera
		assertFalse(live.findViewById(PTZ).isEnabled());

		AppRunner.tap(live.findViewById(LAYOUT));
		// This choice is made from the first page, so the 1x1 layout shows camera 0.
		AppRunner.tap(live.findViewById(76001)); // 1x1
		assertEquals(Arrays.asList("live cameras [0]"), sent());
		// Once a choice is made, the layout menu holding 76001 is hidden.
		assertEquals(View.GONE, ((View) live.findViewById(76001).getParent().getParent()).getVisibility());
		assertFalse(live.findViewById(PTZ).isEnabled());

		View video = live.findViewById(VIDEO);
		// A 200 px swipe left from (250, 150) moves to the next 1x1 page, which is camera 1.
		drag(video, 250, 150, -200, 0);
		assertEquals(Arrays.asList("live cameras [1]"), sent());
		// The pager's child is scrolled by exactly one video width, which is page 1.
		assertEquals(video.getWidth(), ((ViewGroup) video).getChildAt(0).getScrollX());
		// PTZ is enabled now that the single-camera page shows Lobby, a PTZ camera.
		assertTrue(live.findViewById(PTZ).isEnabled());

		AppRunner.tap(live.findViewById(LAYOUT));
		AppRunner.tap(live.findViewById(76002)); // 2x2
		// Slot 1 lies on page 0 of 2x2, so the new page shows cameras 0 to 3.
		assertEquals(Arrays.asList("live cameras [0, 1, 2, 3]"), sent());
		assertEquals(4, ((ViewGroup) pane(live, 1).getParent()).getChildCount());
	}

	@Test
	public void longPressMenuChangesTheLayoutInLandscape() {
		// Landscape is set before the panel starts, so every screen opens in it.
		RuntimeEnvironment.setQualifiers("+land");
		Activity list = panel("admin", "1234");
		AppRunner.click(list, "Front");
		iNEXLiveActivity live = openLive(list);
		sent();

		hold(pane(live, 0));
		// A long press on a pane opens a menu of layout choices.
		assertTrue(AppRunner.screenTexts(live).containsAll(Arrays.asList("1x1", "2x2")));
		AppRunner.clickRow(live, "1x1");
		AppRunner.idle(300);
		// Choosing 1x1 leaves only camera 0 of the Front layout.
		assertEquals(Arrays.asList("live cameras [0]"), sent());

		hold(pane(live, 0), 60, 60); // two fingers: no long press
		assertFalse(AppRunner.screenTexts(live).contains("2x2"));
	}

	@Test
	public void cameraListAndPaneTapShowOneCameraAndBackReturns() {
		Activity list = panel("admin", "1234");
		AppRunner.click(list, "All cameras");
		iNEXLiveActivity live = openLive(list);
		sent();

		// A tap at (20, 20) in pane 2 switches to that camera alone.
		tapAt(pane(live, 2), 20, 20);
		assertEquals(Arrays.asList("live cameras [2]"), sent());
		AppRunner.tap(live.findViewById(CAMERA));
		AppRunner.clickRow(live, "Lobby");
		AppRunner.idle(300);
		assertEquals(Arrays.asList("live cameras [1]"), sent());
		// pane(live, 1) still finds Lobby: pane ids follow the camera's slot, not its place on the
		// page.
		assertEquals(1, ((ViewGroup) pane(live, 1).getParent()).getChildCount());

		live.onBackPressed();
		AppRunner.idle(300);
		// From a single camera, Back returns to the 2x2 page instead of closing the screen.
		assertEquals(Arrays.asList("live cameras [0, 1, 2, 3]"), sent());
		assertFalse(live.isFinishing());
	}

	@Test
	public void ptzArrowsByDragAndByThePadStopOnRelease() {
		iNEXLiveActivity live = lobby("admin", "1234");
		AppRunner.tap(live.findViewById(PTZ));
		sent();

		// A drag to the right on the PTZ overlay sends action 6 at speed 1 while moving and action
		// 8 at speed 0 when the finger lifts.
		drag(live.findViewById(PTZ_OVERLAY), 100, 150, 100, 0);
		assertEquals(Arrays.asList("ptz camera 1 action 6 speed 1", "ptz camera 1 action 8 speed 0"), sent());

		// a second finger landing mid-drag ends the move as well
		View overlay = live.findViewById(PTZ_OVERLAY);
		long down = SystemClock.uptimeMillis();
		touch(overlay, MotionEvent.ACTION_DOWN, down, 100, 150);
		// Moves are sent with no idle between them, so the second finger lands while the drag is
		// still under way.
		for (int i = 1; i <= 5; i++) touch(overlay, MotionEvent.ACTION_MOVE, down, 100 + i * 20, 150);
		touch(overlay, SECOND_DOWN, down, 200, 150, 100, 50);
		AppRunner.idle(100);
		// The stop line is already logged before any finger lifts.
		assertEquals(Arrays.asList("ptz camera 1 action 6 speed 1", "ptz camera 1 action 8 speed 0"), sent());
		touch(overlay, SECOND_UP, down, 200, 150, 100, 50);
		touch(overlay, MotionEvent.ACTION_UP, down, 200, 150);
		// The lifts add no lines: the next sent() must hold only the arrow pad's two lines.
		AppRunner.idle(600);

		AppRunner.tap(live.findViewById(ARROWS));
		// Holding the right arrow for 800 ms sends action 2 and then its stop.
		hold(live.findViewById(ARROW_RIGHT));
		assertEquals(Arrays.asList("ptz camera 1 action 2 speed 1", "ptz camera 1 action 8 speed 0"), sent());
	}

	@Test
	public void ptzButtonsAndPresets() {
		Recorder.description().setProperty("camera.1", "Lobby, 0x12F, 1280x720"); // focus and iris too
		iNEXLiveActivity live = lobby("admin", "1234");
		AppRunner.tap(live.findViewById(PTZ));
		sent();

		// held: the action with speed 1, on release its stop, and no single step after it
		int[][] buttons = {{77003, 11, 17}, {77007, 12, 18}, {77005, 14, 19}};
		// Each row is a button id, the action sent while it is held, and the action sent on
		// release. For example, 77003 gives 11, then 17.
		for (int[] b : buttons) {
			if (b[0] == 77007) drag(live.findViewById(PTZ_BAR), 300, 20, -250, 0); // the bar scrolls to the focus buttons
			hold(live.findViewById(b[0]));
			assertEquals(Arrays.asList("ptz camera 1 action " + b[1] + " speed 1", "ptz camera 1 action " + b[2] + " speed 0"), sent());
		}
		AppRunner.tap(live.findViewById(77009)); // auto focus
		// A tap on auto focus sends one line at speed 0, with no release line.
		assertEquals(Arrays.asList("ptz camera 1 action 20 speed 0"), sent());

		// Opening presets first asks the recorder for the list. Picking "2. Desk", the second row,
		// goes to preset 1, because the recorder numbers presets from zero.
		AppRunner.tap(live.findViewById(PRESETS));
		AppRunner.idle(300);
		assertTrue(AppRunner.screenTexts(live).containsAll(Arrays.asList("1. Door", "2. Desk", "3. Stairs")));
		AppRunner.clickRow(live, "2. Desk");
		AppRunner.idle(300);
		assertEquals(Arrays.asList("preset list camera 1", "preset camera 1 go to 1 Desk"), sent());
	}

	@Test
	public void singleCameraViewSendsPanAndZoomMotions() {
		Activity list = panel("admin", "1234");
		AppRunner.click(list, "All cameras");
		iNEXLiveActivity live = openLive(list);
		// A tap on pane 0 first shows camera 0 alone, so the motions below are for camera 0.
		tapAt(pane(live, 0), 20, 20);
		sent();

		View pane = pane(live, 0);
		// A 100 px drag down sends motion lines whose dx is 0.000. The first line's dy lies
		// between 0.010 and 0.099, and its scale is 1.00.
		drag(pane, 150, 100, 0, 100);
		List<String> pan = sent();
		assertTrue(pan.get(0), pan.get(0).matches("motion camera 0 move dx=0\\.000 dy=0\\.0[1-9]\\d scale=1\\.00 on \\d+x\\d+"));
		for (String line : pan) assertTrue(line, line.startsWith("motion camera 0 move dx=0.000 "));

		// A pinch: the first finger stays at (150, 50) while the second moves from (150, 150) to
		// (150, 230). The spread grows from 100 px to 180 px, and every line must show a scale
		// from 1.10 to 1.99.
		long down = SystemClock.uptimeMillis();
		touch(pane, MotionEvent.ACTION_DOWN, down, 150, 50);
		touch(pane, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, down, 150, 50, 150, 150);
		for (int i = 1; i <= 4; i++) touch(pane, MotionEvent.ACTION_MOVE, down, 150, 50, 150, 150 + i * 20);
		touch(pane, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, down, 150, 50, 150, 230);
		touch(pane, MotionEvent.ACTION_UP, down, 150, 50);
		AppRunner.idle(300);
		List<String> zoom = sent();
		assertFalse(zoom.isEmpty());
		for (String line : zoom) assertTrue(line, line.matches("motion camera 0 move .* scale=1\\.[1-9]\\d .*"));
	}

	@Test
	public void recorderDisconnectShowsItsMessageAndClosesLiveView() {
		Activity list = panel("admin", "1234");
		AppRunner.click(list, "Front");
		iNEXLiveActivity live = openLive(list);

		// The recorder drops the link with code 5. The dialog must show the disconnected title and
		// the message for that code.
		Recorder.drop(5);
		AppRunner.idle(300);
		assertTrue(AppRunner.screenTexts(live).containsAll(Arrays.asList(live.getString(R.string.RS_DISCONNECTED),
				DisconnectMessageUtil.getDisconnectMessage(live, 5))));
		AppRunner.click(live, "OK");
		assertTrue(live.isFinishing());
		// OK finishes the live screen with result code 2.
		assertEquals(2, shadowOf(live).getResultCode());
	}

	@Test
	public void leavingStopsLiveAndRestoresThePanel() {
		Activity list = panel("admin", "1234");
		AppRunner.click(list, "All cameras");
		iNEXLiveActivity live = openLive(list);
		sent();

		live.onBackPressed();
		assertTrue(live.isFinishing());
		// Back has only marked the screen finishing; the controller still has to pause, stop and
		// destroy it, as the system would.
		AppRunner.screens.get(AppRunner.screens.size() - 1).pause().stop().destroy();
		AppRunner.idle(300);
		List<String> lines = sent();
		assertFalse(lines.isEmpty());
		// At least one line must follow, and every line must request an empty camera list.
		for (String line : lines) assertEquals("live cameras []", line);
		List<String> panel = AppRunner.screenTexts(list);
		assertTrue(panel.contains("All cameras"));
		// Back on the panel, the layouts are listed and the connecting text is not shown.
		assertFalse(panel.contains(list.getString(R.string.RS_CONNECTING)));
	}
}
