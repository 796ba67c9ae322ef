/*
 * Checks the rules under live view: the page arithmetic of CameraViewManager and PageSizes, the
 * rows of CameraListDialog, and the PTZ codes PtzTouchListener derives from raw touches, driven
 * with no screen at all. One screen-level test checks PTZ authority for a guest. Setup and
 * teardown go through a LiveJobsTest instance, so the recorder description is copied and restored
 * just as there. Its static event and lobby helpers build the touches and open the Lobby view.
 */
package com.zennenor.android.inexviewer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zennenor.android.inexviewer.AppRunner;
import com.zennenor.android.inexviewer.activity.bitmapcache.CameraViewManager;
import com.zennenor.android.inexviewer.activity.bitmapcache.PageSizes;
import com.zennenor.android.inexviewer.activity.ptz.PtzCallback;
import com.zennenor.android.inexviewer.activity.ptz.PtzTouchListener;
import com.zennenor.android.inexviewer.activity.widget.dialog.CameraListDialog;
import com.zennenor.android.redx.RMotionCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules live view rests on: the cameras of a page, PTZ availability, the PTZ code of a gesture. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
	/**
	 * An instance kept only to run LiveJobsTest's begin and end, which JUnit does not call for
	 * this class.
	 */
	private final LiveJobsTest app = new LiveJobsTest();

	@Before
	public void begin() {
		app.begin();
	}

	@After
	public void end() {
		app.end();
	}

	@Test
	public void aPageHoldsTheCamerasOfItsSlots() {
		CameraViewManager manager = CameraViewManager.getInstance();
		// Ten cameras fill slots 0 to 9 with indices 10 to 19.
		manager.registerCameras(new int[] {10, 11, 12, 13, 14, 15, 16, 17, 18, 19});

		// the last type listed is the smallest grid that holds every camera
		assertEquals(Arrays.asList(0), PageSizes.getPageTypes(1));
		assertEquals(Arrays.asList(0, 1, 2), PageSizes.getPageTypes(5));
		assertEquals(Arrays.asList(0, 1, 2, 3), PageSizes.getPageTypes(17));
		// The arguments are page type, then page. Type 0 holds one camera per page, so page 4 is
		// slot 4, camera 14. On type 1, page 2 covers slots 8 to 11, and only 8 and 9 exist. On
		// type 2, page 1 covers slots 9 to 17, and only 9 exists.
		assertArrayEquals(new int[] {14}, manager.getCameraIndices(0, 4));
		assertArrayEquals(new int[] {18, 19}, manager.getCameraIndices(1, 2));
		assertArrayEquals(new int[] {19}, manager.getCameraIndices(2, 1));
		// Page 2 of type 1 starts at slot 2 × 4 = 8.
		assertEquals(8, manager.getGroupOffset(1, 2));
		// a layout change keeps the page that holds the first slot shown: slot 5 is on page 1 of
		// 2x2 and page 0 of 3x3
		assertEquals(1, manager.getPageOfSlot(1, 5));
		assertEquals(0, manager.getPageOfSlot(2, 5));
	}

	@Test
	public void cameraListOffersOneRowPerPageInMultiPaneLayouts() {
		// A bare activity hosts the dialog, so no connection is needed.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> picked = new ArrayList<>();
		String[] names = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
		// the first slot shown is 8 on a 2x2 page
		CameraListDialog.show(activity, 8, 4, names, picked::add);
		AppRunner.idle(100);
		// Ten names in groups of four give the rows CAM1~CAM4 and CAM5~CAM8, plus a short last
		// row, CAM9~CAM10.
		assertEquals(Arrays.asList("Camera List", "CAM1~CAM4", "CAM5~CAM8", "CAM9~CAM10", "Cancel"),
				AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, dialog.getListView().getCheckedItemPosition()); // the row of slot 8
		AppRunner.clickRow(activity, "CAM5~CAM8");
		AppRunner.idle(300);
		// Picking the second row reports page 1 to the callback, counting from zero.
		assertEquals(Arrays.asList(1), picked);
	}

	@Test
	public void dragDirectionsAndPinchesGivePtzCodes() {
		List<String> sent = new ArrayList<>();
		// The stub records only move and stopMove, as "6 held" for a held move and "stop"; every
		// other callback returns false.
		PtzTouchListener listener = new PtzTouchListener(RuntimeEnvironment.getApplication(), new PtzCallback() {
			public boolean stopAction() { return false; }
			public boolean requestPresets() { return false; }
			public boolean toggleInfo() { return false; }
			public boolean sendMotion(RMotionCommand motion) { return false; }
			public boolean control(int action, boolean holding) { return false; }
			public boolean move(int ptzCode, boolean holding) { return sent.add(ptzCode + (holding ? " held" : "")); }
			public boolean stopMove() { return sent.add("stop"); }
		});
		listener.configure(true, true, true, false);

		// the picture is dragged: a finger moving right turns the camera left (6), down turns it up (0)
		int[][] drags = {{100, 0}, {100, 100}, {0, 100}, {-100, 100}, {-100, 0}, {-100, -100}, {0, -100}, {100, -100}};
		// Each drag is a down at (200, 200), a move halfway, a move to the end and an up. The
		// eight directions go clockwise from right: right gives 6, down-right 7, down 0, down-left
		// 1, left 2, up-left 3, up 4, and up-right 5. The second move in the same direction adds
		// no line, so each drag yields one held move and one stop.
		for (int[] d : drags) {
			long down = SystemClock.uptimeMillis();
			listener.onTouch(null, LiveJobsTest.event(down, MotionEvent.ACTION_DOWN, 200, 200));
			listener.onTouch(null, LiveJobsTest.event(down, MotionEvent.ACTION_MOVE, 200 + d[0] / 2, 200 + d[1] / 2));
			listener.onTouch(null, LiveJobsTest.event(down, MotionEvent.ACTION_MOVE, 200 + d[0], 200 + d[1]));
			listener.onTouch(null, LiveJobsTest.event(down, MotionEvent.ACTION_UP, 200 + d[0], 200 + d[1]));
		}
		assertEquals(Arrays.asList("6 held", "stop", "7 held", "stop", "0 held", "stop", "1 held", "stop",
				"2 held", "stop", "3 held", "stop", "4 held", "stop", "5 held", "stop"), sent);

		// two fingers apart zoom in (11), together zoom out (10), one step per sample
		sent.clear();
		// The fingers start 200 px apart at x 100 and x 300. With to = 400, the spread grows to
		// 250 px and then 300 px, giving two 11s. With to = 200, it shrinks to 150 px and then 100
		// px, giving two 10s.
		for (int to : new int[] {400, 200}) {
			long down = SystemClock.uptimeMillis();
			listener.onTouch(null, LiveJobsTest.event(down, MotionEvent.ACTION_DOWN, 100, 200));
			listener.onTouch(null, LiveJobsTest.event(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 300, 200));
			listener.onTouch(null, LiveJobsTest.event(down, MotionEvent.ACTION_MOVE, 100, 200, (300 + to) / 2, 200));
			listener.onTouch(null, LiveJobsTest.event(down, MotionEvent.ACTION_MOVE, 100, 200, to, 200));
		}
		assertEquals(Arrays.asList("11", "11", "10", "10"), sent);
	}

	@Test
	public void ptzNeedsThePtzAuthorityAndShowsOnlyTheCamerasFunctions() {
		// guest may watch live but not steer (authority 17); Lobby has pan/tilt, zoom, presets, auto focus
		iNEXLiveActivity live = LiveJobsTest.lobby("guest", "guest");

		// The PTZ toolbar button stays disabled for the guest.
		assertFalse(live.findViewById(70003).isEnabled());
		// shown must stay sorted, because Arrays.binarySearch needs a sorted array.
		int[] shown = {77001, 77002, 77003, 77004, 77009};
		for (int id = 77001; id <= 77009; id++) {
			// id + "" names the failing button in the assertion message.
			assertEquals(id + "", Arrays.binarySearch(shown, id) >= 0 ? View.VISIBLE : View.GONE, live.findViewById(id).getVisibility());
		}
	}
}
