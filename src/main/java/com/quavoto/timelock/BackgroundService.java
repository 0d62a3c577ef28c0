/*
 * Keeps a full-screen lock overlay on screen while the saved lock is in force. onStartCommand
 * reads the single record from LockDatabase and looks up a countdown in the app_lock_time array by
 * the record's interval index. It calls showOverlay when the end time is -1 or has not yet passed;
 * once the end time has passed, it cancels the alarms if the "time_lock" flag is on. showOverlay,
 * onConfigurationChanged and onDestroy share lockView and windowManager, and each resize writes
 * into the one layout params object held by GlobalContext.
 */
package com.quavoto.timelock;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.quavoto.timelock.view.LockOverlayView;
import com.quavoto.timelock.database.LockDatabase;
import com.quavoto.timelock.model.LockRecord;
import com.quavoto.timelock.util.AlarmScheduler;
import com.quavoto.timelock.util.ConfigPrefs;

public class BackgroundService extends Service {


	String logTag = BackgroundService.class.getSimpleName();
	/**
	 * Set only in showOverlay, so whenever lockView is non-null this holds the manager the view
	 * was added to, which the later remove and update calls need.
	 */
	WindowManager windowManager;
	LockOverlayView lockView;
	Handler handler = new Handler();

	private void showOverlay(long countdownTime) {
		// A further start replaces the overlay this service already shows, so only one stays.
		if (lockView != null) {
			windowManager.removeView(lockView);
		}
		lockView = new LockOverlayView(getApplicationContext(), countdownTime);
		windowManager = (WindowManager) getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);

		// The params object is shared application-wide, so the type, format, flag and size written
		// below stay on it for the next call; repeating the OR on the flags changes nothing once
		// the bit is set.
		WindowManager.LayoutParams lockViewParams = ((GlobalContext) getApplication()).getLayoutParams();
		lockViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		lockViewParams.format = PixelFormat.RGBA_8888;
		lockViewParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

		Display display = ((GlobalContext) getApplicationContext()).getScreenDisplay();
		int widthPixels = display.getWidth(); // deprecated
		int heightPixels = display.getHeight();

		Log.d(logTag, "" + widthPixels + "|" + heightPixels);

		// The window takes the display's full pixel size, e.g. a 1080 by 1920 display gives width
		// 1080 and height 1920, replacing the size GlobalContext created the params with.
		lockViewParams.width = widthPixels;
		lockViewParams.height = heightPixels;

		windowManager.addView(lockView, lockViewParams);
	}


	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Does nothing until showOverlay has run, because lockView and windowManager are only assigned
	 * there. Re-measures the screen so the overlay follows rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (lockView == null) {
			return;
		}
		WindowManager.LayoutParams lockViewParams = ((GlobalContext) getApplication()).getLayoutParams();
		lockViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		lockViewParams.format = PixelFormat.RGBA_8888;
		lockViewParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

		Display display = ((GlobalContext) getApplicationContext()).getScreenDisplay();
		int widthPixels = display.getWidth(); // deprecated
		int heightPixels = display.getHeight();

		Log.d(logTag, "" + widthPixels + "|" + heightPixels);

		lockViewParams.width = widthPixels;
		lockViewParams.height = heightPixels;

		lockView.refresh();
		windowManager.updateViewLayout(lockView, lockViewParams);
	}


	int[] lockTimes;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The interval index is used without a range check, so it must be a valid position in
		// app_lock_time; the int entry widens to long for the overlay.
		lockTimes = getResources().getIntArray(R.array.app_lock_time);
		LockDatabase lockDatabase = LockDatabase.getInstance(this);
		LockRecord lockRecord = lockDatabase.queryRecord();
		int lockIntervalIdx = lockRecord.getLockInterval();
		long lockEndTime = lockRecord.getLockEndTime();
		long now = System.currentTimeMillis();
		long lockCountdownTime = lockTimes[lockIntervalIdx];

		if (lockEndTime == -1l) {
			//永久锁屏
			showOverlay(lockCountdownTime);
			return super.onStartCommand(intent, flags, startId);
		}

		// 在有效期
		if (lockEndTime >= now) {
			showOverlay(lockCountdownTime);
			return super.onStartCommand(intent, flags, startId);
		}

		// 过期
		boolean isOpen = ConfigPrefs.getFlag(this, "time_lock");
		//已开启
		if (isOpen) {
			AlarmScheduler.getInstance().cancelAlarms(this);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Removes the overlay with the service, whether its lock span ended or the service was stopped.
	 */
	@Override
	public void onDestroy() {
		if (lockView != null) {
			windowManager.removeView(lockView);
		}
		super.onDestroy();
	}
}
