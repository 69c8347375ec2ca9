/*
 * Shows a local notification built from the starting intent's extras, but only when the
 * "isEnterForeground" flag in the "data" preferences is false. The extras supply the id, title,
 * message, repeat flag and sound flag. For a non-repeating notification it then cancels the alarm
 * whose PendingIntent matches the same intent and id.
 */
package com.peldenia.ddtank.localNotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.peldenia.ddtank.MainActivity;
import com.jalleza.hxsy.huawei.R;

public class ActionService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	/**
	 * Static counter that appears only in log output and rises by one on each start.
	 */
	private static int num = 0;

	
	public void onStart(Intent intent,int startId ) 
	{
		super.onStart(intent, startId);
		
		// The flag defaults to true when absent, so nothing is shown until some code stores false.
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("data", MODE_PRIVATE);
		boolean isEnterForeground = preferences.getBoolean("isEnterForeground", true);
		Log.e("ActionService", "Service New Message !" + (num++)  + "ActionService.mIsEnterForeground=" + isEnterForeground) ;

		// Local notifications are shown only while the game is in the background
		if(intent != null && !isEnterForeground)
		{
			// pushId is both the notification id and the request code of both PendingIntents, so
			// two starts with id 3 leave one notification, the second replacing the first.
			int pushId = intent.getIntExtra("LocalNotificationId", 0);
			String title = intent.getStringExtra("LocalNotificationTitle");
			String message = intent.getStringExtra("LocalNotificationMessage");
			boolean isRepate = intent.getBooleanExtra("LocalNotificationRepeat", false);
			boolean isPlaySound = intent.getBooleanExtra("LocalNotificationPlaySound", false);
			
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification notifi = new Notification();		
			notifi.icon = R.drawable.icon;
			notifi.when = System.currentTimeMillis(); 
			notifi.tickerText = message;
			
			CharSequence contentTitle = title;		
			CharSequence contentText = message;  				
			Intent notificationIntent = new Intent(getApplicationContext(),MainActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), pushId, notificationIntent, 0);
			// Sound and vibration are switched on together; without the extra, defaults stay zero
			// and the notification is silent.
			if(isPlaySound) notifi.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			notifi.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentIntent);
			mNotificationManager.notify(pushId, notifi);	
			
			Log.e("ActionService", "++++++LocalNotificationId=" + pushId + ",LocalNotificationTitle" + title + ",LocalNotificationMessage=" + message + ",LocalNotificationRepeat=" + isRepate);
			
			// A one-shot notification cancels its own alarm
			if(!isRepate)
			{
				Log.e("ActionService", "is not repeat notification id="+pushId);
				// Building the PendingIntent from the same intent and pushId lets it match the
				// alarm's one, so cancel stops later firings.
				PendingIntent pi = PendingIntent.getService(getApplicationContext(), pushId, intent, 0);
				AlarmManager aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				aManager.cancel(pi);
				
			}		
		}		
	}
	
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.e("ActionService", "----------");
		// The base implementation calls onStart, where all the work happens.
		return super.onStartCommand(intent, flags, startId);		
	}
	
	
}
