/*
 * Single shared scheduler for the app's two alarms. scheduleLock sets a one-shot alarm that sends
 * REPEAT to TomatoBootService, and scheduleRepeating fires BackgroundService at a fixed period.
 * cancelAlarms removes both and clears the time_lock flag. Both pending intents use the same
 * request code, and AlarmManager matches on that code plus the intent, which is how cancelAlarms
 * finds them.
 */
package com.quavoto.timelock.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.quavoto.timelock.BackgroundService;
import com.quavoto.timelock.TomatoBootService;

public class AlarmScheduler {
	private static AlarmScheduler instance;
	private static int requestCode = 209876;

	private AlarmScheduler() {
	}
	
	public static AlarmScheduler getInstance() {
		if (instance == null) {
			instance = new AlarmScheduler();
		}
		return instance;
	}
	
	public void cancelAlarms(final Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, TomatoBootService.class);
		intent.setAction("android.tomato.timelock_REPEAT");
		PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent);
		
		// Cancel Repeating Pending Job
		Intent loopIntent = new Intent(context, BackgroundService.class);
		alarmManager.cancel(PendingIntent.getService(context, requestCode, loopIntent, PendingIntent.FLAG_CANCEL_CURRENT));
		ConfigPrefs.setFlag(context, "time_lock", false);
	}
	
	public void scheduleLock(final Context context, int useTime) {
		Intent intent = new Intent(context, TomatoBootService.class);
		intent.setAction("android.tomato.timelock_REPEAT");
		
		PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// Elapsed-realtime time is unaffected by wall-clock changes and does not wake the device.
		// For example, 25 minutes sets a trigger 1,500,000 ms from now.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME,
			     SystemClock.elapsedRealtime() + useTime * 60 * 1000, 
			     pendingIntent);
	}
	
	public void scheduleRepeating(final Context context, int useTime, int period) {
		Intent intent = new Intent(context, BackgroundService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// The first run is due immediately, then every period minutes; for example, 30 gives
		// 1,800,000 ms.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(),
				period * 60 * 1000, 
			    pendingIntent);
		
	}
	
}
