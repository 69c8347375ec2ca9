package com.peldenia.ddtank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity as the phone does and waits for what the game's threads log. */
public final class GameHost {
	public static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until done holds, while worker threads go on. */
	public static void until(String what, BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 10 ms: gives up after about 5 seconds of sleep.
		for (int i = 0; i < 500; i++) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			// Sleeping lets worker threads run; idle alone only drains the main looper.
			Thread.sleep(10);
		}
		fail(what);
	}

	/** Runs the main looper until a line of tag holds text. */
	public static void waitForLog(String tag, String text) throws InterruptedException {
		until("no " + tag + " log line holds: " + text, () -> logged(tag, text));
	}

	/** Lets worker threads and the main looper settle, for checks that nothing happened. */
	public static void settle() throws InterruptedException {
		// 20 rounds, about 200 ms of sleep plus idling, before the caller checks.
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(10);
		}
	}
}
