package com.zennenor.android.inexviewer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (MainApp, then SplashActivity from the launcher intent, then the
 * screen it opens) and prints which screen shows and the texts on it. Run by the README's start
 * command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		// Asserts nothing itself. It fails only when start throws, for example when the splash
		// screen starts no activity within 10 s.
		Activity screen = AppRunner.start();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : AppRunner.screenTexts(screen)) System.out.println("  " + text);
	}
}
