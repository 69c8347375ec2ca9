/*
 * Checks with Robolectric that notifications queued through LocalNotificationHelper become
 * AlarmManager alarms once the game leaves, and that a fired alarm starts ActionService.
 * ActionService posts a notification only while the "isEnterForeground" flag in the "data"
 * preferences is false. Each test starts the game, queues notifications, then calls leave(), which
 * schedules alarms before clearing the flag. Alarms are found in the shared shadow queue by
 * request code. They are fired by building ActionService with the alarm's saved intent, and the
 * posted notification is read back under the same id.
 */
package com.peldenia.ddtank.localNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalleza.hxsy.huawei.R;
import com.peldenia.ddtank.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationHelperTest {
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences data() {
		// Mode 0 is a private preferences file; the tests read and clear the foreground flag
		// through it.
		return app().getSharedPreferences("data", 0);
	}

	// The queue is static (other tests' alarms come too): each test has its own ids
	private static ScheduledAlarm alarm(int id) {
		for (ScheduledAlarm a : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// The tests rely on the PendingIntent request code equalling the notification id; null
			// is returned when no alarm carries it, which is how a cancelled alarm is detected.
			if (shadowOf(a.operation).getRequestCode() == id) {
				return a;
			}
		}
		return null;
	}

	// Starts ActionService as the alarm of id does
	private static Notification fire(int id) {
		// Reusing the intent saved in the PendingIntent gives the service exactly the extras the
		// alarm would deliver; startCommand passes flags 0 and start id 1.
		Intent intent = shadowOf(alarm(id).operation).getSavedIntent();
		Robolectric.buildService(ActionService.class, intent).create().startCommand(0, 1);
		// Null when the service posted nothing under this id.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	// As MainActivity.onDestroy does, without destroying it (System.exit)
	private static void leave() {
		// Alarms are scheduled while the flag is still true; only afterwards is it cleared, so a
		// later fire sees the game as in the background.
		LocalNotificationHelper.startLocalNotifications();
		LocalNotificationHelper.setIsEnterForeground(false);
	}

	private static void assertAt(long from, long to, ScheduledAlarm alarm) {
		// The trigger time comes from a clock read inside the call, so the test only brackets it
		// between readings taken before and after.
		assertTrue(from <= alarm.getTriggerAtMs() && alarm.getTriggerAtMs() <= to);
	}

	private static void assertExtras(Intent intent, int id, String title, String message, boolean repeat, boolean sound) {
		assertEquals(ActionService.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getIntExtra("LocalNotificationId", 0));
		assertEquals(title, intent.getStringExtra("LocalNotificationTitle"));
		assertEquals(message, intent.getStringExtra("LocalNotificationMessage"));
		// The default is the opposite of the expected value, so a missing extra fails rather than
		// passing by default.
		assertEquals(repeat, intent.getBooleanExtra("LocalNotificationRepeat", !repeat));
		assertEquals(sound, intent.getBooleanExtra("LocalNotificationPlaySound", !sound));
	}

	@Test
	public void foregroundFlagTrueAtStartFalseOnLeave() {
		GameHost.start();
		assertTrue(data().getBoolean("isEnterForeground", false));
		LocalNotificationHelper.setIsEnterForeground(false);
		assertFalse(data().getBoolean("isEnterForeground", true));
	}

	@Test
	public void leavingSetsAnAlarmPerQueuedNotification() {
		GameHost.start();
		// Delays are in seconds: 60 becomes 60000 ms. A repeating entry gets an INTERVAL_DAY
		// interval, a one-shot entry interval 0.
		LocalNotificationHelper.addLocalNotification(71, "T1", "M1", 60, false, true);
		LocalNotificationHelper.addLocalNotification(72, "T2", "M2", 3600, true, false);
		long from = System.currentTimeMillis();
		leave();
		long to = System.currentTimeMillis();
		ScheduledAlarm once = alarm(71);
		ScheduledAlarm daily = alarm(72);
		// Example: if from is 1000 and to is 1005, the one-shot alarm must trigger between 61000
		// and 61005.
		assertAt(from + 60000, to + 60000, once);
		assertEquals(0, once.getIntervalMs());
		assertAt(from + 3600000, to + 3600000, daily);
		assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
		assertTrue(shadowOf(once.operation).isServiceIntent());
		assertExtras(shadowOf(once.operation).getSavedIntent(), 71, "T1", "M1", false, true);
		assertExtras(shadowOf(daily.operation).getSavedIntent(), 72, "T2", "M2", true, false);
	}

	@Test
	public void inBackgroundAlarmShowsNotificationAndOneShotCancelsIt() {
		GameHost.start();
		LocalNotificationHelper.addLocalNotification(73, "T3", "M3", 60, false, true);
		LocalNotificationHelper.addLocalNotification(74, "T4", "M4", 60, true, false);
		leave();
		// Firing 73 with sound true must set the DEFAULT_SOUND bit and, being one-shot, remove its
		// alarm; 74 repeats, so it plays no sound and its alarm stays.
		Notification shown = fire(73);
		assertEquals("M3", shown.tickerText.toString());
		assertEquals("T3", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("M3", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, shown.icon);
		assertTrue((shown.defaults & Notification.DEFAULT_SOUND) != 0);
		assertNull(alarm(73));
		assertEquals(0, fire(74).defaults & Notification.DEFAULT_SOUND);
		assertNotNull(alarm(74));
	}

	@Test
	public void inForegroundOrFlagNeverWrittenShowsNothing() {
		GameHost.start();
		LocalNotificationHelper.addLocalNotification(75, "T5", "M5", 60, false, false);
		// No leave(): the flag is still true from GameHost.start, so firing shows nothing.
		LocalNotificationHelper.startLocalNotifications();
		assertNull(fire(75));
		// Clearing the preferences removes the flag altogether; the second null shows a
		// never-written flag is treated like foreground, and the one-shot alarm stays because
		// nothing was shown.
		data().edit().clear().commit();
		assertNull(fire(75));
		assertNotNull(alarm(75));
	}
}
