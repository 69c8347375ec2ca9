package com.peldenia.ddtank.localNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the notifications the game queues and sets an alarm for each when the game leaves, so that
 * ActionService shows them while the game is in the background.
 */
public class LocalNotificationHelper {
	/**
	 * Every method below dereferences this, so setCurrentActivity must come first.
	 */
	private static Activity mActivity;
	private static List<Intent> mNotifications = new ArrayList<Intent>();
	/**
	 * Kept parallel to mNotifications: entry i is the delay of notification i, in milliseconds.
	 */
	private static List<Long> mDelays = new ArrayList<Long>();

	public static void setCurrentActivity(Activity activity) {
		mActivity = activity;
	}

	// Read by ActionService from the "data" preferences
	public static void setIsEnterForeground(boolean isEnterForeground) {
		mActivity.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("isEnterForeground", isEnterForeground).commit();
	}

	// Called from the game to queue a notification shown delaySeconds after the game leaves
	public static void addLocalNotification(int id, String title, String message, int delaySeconds,
			boolean repeat, boolean playSound) {
		Intent intent = new Intent(mActivity, ActionService.class);
		intent.putExtra("LocalNotificationId", id);
		intent.putExtra("LocalNotificationTitle", title);
		intent.putExtra("LocalNotificationMessage", message);
		intent.putExtra("LocalNotificationRepeat", repeat);
		intent.putExtra("LocalNotificationPlaySound", playSound);
		mNotifications.add(intent);
		// 1000L makes the product long; in int, delays over 2147483 seconds (about 24.8 days)
		// would overflow.
		mDelays.add(delaySeconds * 1000L);
	}

	/**
	 * Delays count from this call. The queue is never cleared here, so a second call arms every
	 * queued entry again.
	 */
	public static void startLocalNotifications() {
		AlarmManager aManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < mNotifications.size(); i++) {
			Intent intent = mNotifications.get(i);
			// The same request code and intent that ActionService builds again to cancel a one-shot alarm
			PendingIntent pi = PendingIntent.getService(mActivity, intent.getIntExtra("LocalNotificationId", 0), intent, 0);
			// Wall-clock time to match RTC_WAKEUP; a 60000 ms delay fires a minute later, waking
			// the device if asleep.
			long triggerAt = System.currentTimeMillis() + mDelays.get(i);
			if (intent.getBooleanExtra("LocalNotificationRepeat", false)) {
				// Repeats once a day from the first trigger.
				aManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, pi);
			} else {
				aManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
			}
		}
	}
}
