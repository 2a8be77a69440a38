package com.drarotra.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;


import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as Android would inside Robolectric: waits on the main looper for server replies,
 * and follows each started activity, resolved through the manifest, by creating and resuming it.
 */
public final class AppRunner {

	private AppRunner() {
	}

	/** Idles the main looper until the condition holds, for at most 20 seconds of real time. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is wall-clock time, as background requests run on real threads.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idles before checking, so main-looper work queued by a reply is done before the
			// condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which is the only way out of the loop besides the condition.
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The flag stays set, so later sleeps return at once and the loop spins until the
				// condition or the deadline.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Lets background requests finish for a while, then idles the main looper. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// This final idle runs even when millis is 0.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity intent that the app started, waiting for it; null when none came. */
	public static Intent nextStarted(long millis) {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + millis;
		Intent intent;
		// getNextStartedActivity takes the intent off the queue, so each intent is returned once.
		while ((intent = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			settle(20);
		}
		return intent;
	}

	/** Resolves the intent through the manifest, then creates, starts and resumes that activity. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			fail("no activity of the manifest takes " + intent);
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the next activity that the app starts, failing when none is started in time. */
	public static Activity openNext() {
		Intent intent = nextStarted(10000);
		if (intent == null) {
			fail("no activity was started");
		}
		return open(intent);
	}
}
