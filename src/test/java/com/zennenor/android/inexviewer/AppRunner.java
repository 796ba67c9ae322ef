package com.zennenor.android.inexviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.DeviceRegistry;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Drives the app inside Robolectric the way Android and a user do: starts the launcher activity,
 * follows each activity that a screen starts, idles the main looper while the recorder's threads
 * call back, and reads and clicks the views a screen builds.
 */
public final class AppRunner {
	private AppRunner() {}

	/** The screens launched since the last end(), oldest first. */
	public static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/**
	 * Starts the launcher activity from its launcher intent and follows it to the next screen. The
	 * device's clock is set to the time of day first, as a phone's is; Robolectric's starts in 1970.
	 */
	public static Activity start() {
		// SystemClock here is Robolectric's shadow, so this only moves the test clock.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName("com.zennenor.android.inexviewer",
						"com.zennenor.android.inexviewer.activity.SplashActivity"));
		Activity splash = launch(launch);
		return follow(splash);
	}

	/** start(), then Cancel on the new-app notice and Continue on the data-usage warning. */
	public static Activity startPastDialogs() {
		Activity list = start();
		click(list, "Cancel");
		click(list, "Continue");
		return list;
	}

	/** Saves a site the recorder stand-in accepts (admin / 1234, port 12001) as the app saves sites. */
	public static Device saveSite(String name, String address) {
		Device site = Device.create(name, 0);
		site.getAddress().setAddress(address);
		site.getAdminType().setPort(12001);
		site.getAccount().setUserId("admin");
		site.getAccount().setPassword("1234");
		DeviceRegistry.getInstance().add(site);
		DeviceRegistry.getInstance().save(RuntimeEnvironment.getApplication());
		return site;
	}

	/** Destroys the launched screens, newest first. */
	public static void closeScreens() {
		// Newest first, so a screen is destroyed before the one that started it. Screens the app
		// already finished and destroyed are skipped.
		for (int i = screens.size() - 1; i >= 0; i--) if (!screens.get(i).get().isDestroyed()) screens.get(i).destroy();
		screens.clear();
	}

	/**
	 * Ends a test as the process would end: screens, session and dialog closed. Robolectric ends the
	 * app (onTerminate, which releases the native core) but keeps the statics, so MainApp's init flag
	 * and Picasso's singleton are reset as a new process has them.
	 */
	public static void end() {
		closeScreens();
		RServiceWrapper.getInstance().disconnect();
		// Lets the disconnect's callbacks reach the main looper before the dialog is dismissed.
		idle(100);
		DialogManager.getInstance().dismiss();
		// Cleared after the app has ended, so the next test's MainApp initialises again.
		ReflectionHelpers.<AtomicBoolean>getStaticField(MainApp.class, "initialized").set(false);
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
	}

	/** Creates, starts and resumes the activity an intent names, as the system does. */
	public static Activity launch(Intent intent) {
		try {
			// The component must name an Activity subclass, or asSubclass throws
			// ClassCastException.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs create, start, postCreate, resume and makes the window visible.
			screens.add(Robolectric.buildActivity(cls, intent).setup());
			// Runs the work that onCreate and onResume posted, before the caller looks at the
			// screen.
			idle(50);
			return screens.get(screens.size() - 1).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity starts another one, then launches that one. */
	public static Activity follow(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// followed only once.
		Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity(), 10000);
		if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		return launch(next);
	}

	public interface Probe<T> { T get(); }

	/** Idles the main looper (and lets the recorder's threads run) until the probe answers. */
	public static <T> T waitFor(Probe<T> probe, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			T value = probe.get();
			// Boolean.FALSE counts as no answer, so a true/false probe can be used. Null is
			// returned on timeout.
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			idle(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Lets time pass on the main looper and for the background threads. */
	public static void idle(long ms) {
		try {
			// The real sleep gives background threads time to run. idleFor then advances the
			// looper's clock by the same amount.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The texts of the shown TextViews (buttons included) under a view, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) out.add(text.toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	/** The texts of an activity's window, then of the dialog shown over it, if any. */
	public static List<String> screenTexts(Activity activity) {
		List<String> out = texts(activity.getWindow().getDecorView());
		// Only the latest dialog is read, and only while it shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) out.addAll(texts(dialog.getWindow().getDecorView()));
		return out;
	}

	/** The first shown view under root whose text equals the given text. */
	public static View findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return null;
		// contentEquals compares characters, so styled text (Spanned) matches plain text.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Clicks the view with that text, in the dialog on top if there is one, else in the activity. */
	public static void click(Activity activity, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = null;
		if (dialog != null && dialog.isShowing()) view = findText(dialog.getWindow().getDecorView(), text);
		// Falls back to the activity when the dialog does not show that text.
		if (view == null) view = findText(activity.getWindow().getDecorView(), text);
		if (view == null) throw new AssertionError("no view '" + text + "' in " + screenTexts(activity));
		tap(view);
	}

	/** A click as a finger gives it: press and release, so touch listeners see it as well. */
	public static void tap(View view) {
		while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
		// Climbs to the nearest clickable ancestor, because the text of a row or button is often
		// not clickable itself.
		view.performClick();
		idle(50);
	}

	/** Taps the list row showing that text (in the dialog on top first) as the list passes it on; no idling. */
	public static void clickRow(Activity activity, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View row = dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
		if (row == null) row = findText(activity.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		// Goes through the list's item-click listener without touch events.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The options menu as the screen prepares it; clicks the item with that title. */
	public static void menu(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		// A fresh menu on every call, so items reflect the screen's current state.
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				// Called directly rather than through the window.
				activity.onOptionsItemSelected(item);
				idle(50);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** The first shown view of that type under root. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
