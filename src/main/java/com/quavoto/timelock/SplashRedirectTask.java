/*
 * Picks the first screen after the splash and then closes the splash activity. With the time_lock
 * flag off it always goes to TimeLockActivity; otherwise the stored lock record's end time
 * decides.
 */
package com.quavoto.timelock;

import android.content.Intent;

import com.quavoto.timelock.database.LockDatabase;
import com.quavoto.timelock.model.LockRecord;
import com.quavoto.timelock.util.ConfigPrefs;

class SplashRedirectTask implements Runnable{

    final SplashActivity _activity;

    SplashRedirectTask(SplashActivity a) {
         _activity = a;
    }

    @Override
    public void run() {
        Intent intent;
        if (!ConfigPrefs.getFlag(_activity, "time_lock")) {
            intent = new Intent(_activity, TimeLockActivity.class);
            _activity.startActivity(intent);
            _activity.finish();
        } else{
            LockDatabase ldb = LockDatabase.getInstance(_activity);
            LockRecord lrecord = ldb.queryRecord();
            long lockEndTime = lrecord.getLockEndTime();
            long nowTime = System.currentTimeMillis();
            // An end time of -1 counts as open-ended. Only a set end time already in the past
            // leads to TimeLockActivity; anything else opens TimeLockOpenActivity.
            if (lockEndTime != -1 && lockEndTime < nowTime) {
                intent = new Intent(_activity, TimeLockActivity.class);
            } else{
                intent = new Intent(_activity, TimeLockOpenActivity.class);
            }
            _activity.startActivity(intent);
            _activity.finish();
        }
    }
}
