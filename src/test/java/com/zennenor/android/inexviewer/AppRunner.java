package com.zennenor.android.inexviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app inside Robolectric the way Android and a user do: starts the launcher activity,
 * follows each activity that a screen starts, idles the main looper while the recorder's threads
 * call back, and reads and clicks the views a screen builds.
 */
public final class AppRunner {
	private AppRunner() {}

	/** Starts the launcher activity from its launcher intent and follows it to the next screen. */
	public static Activity start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName("com.zennenor.android.inexviewer",
						"com.zennenor.android.inexviewer.activity.SplashActivity"));
		Activity splash = launch(launch);
		return follow(splash);
	}

	/** Creates, starts and resumes the activity an intent names, as the system does. */
	public static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle(50);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity starts another one, then launches that one. */
	public static Activity follow(Activity from) {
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
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			idle(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Lets time pass on the main looper and for the background threads. */
	public static void idle(long ms) {
		try {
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) out.addAll(texts(dialog.getWindow().getDecorView()));
		return out;
	}

	/** The first shown view under root whose text equals the given text. */
	public static View findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return null;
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
		if (view == null) view = findText(activity.getWindow().getDecorView(), text);
		if (view == null) throw new AssertionError("no view '" + text + "' in " + screenTexts(activity));
		tap(view);
	}

	/** A click as a finger gives it: press and release, so touch listeners see it as well. */
	public static void tap(View view) {
		while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
		view.performClick();
		idle(50);
	}

	/** Sleeps real time without idling the looper. */
	public static void sleep(long ms) {
		SystemClock.sleep(ms);
	}
}
