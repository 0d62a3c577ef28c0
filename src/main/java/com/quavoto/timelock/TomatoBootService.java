/*
 * Background worker that turns three actions into alarm changes through AlarmScheduler. OPEN arms
 * a one-shot alarm that comes back here with REPEAT after the current use time. REPEAT then sets a
 * repeating alarm for BackgroundService spanning use plus lock time, and CLOSE cancels both. For
 * OPEN and REPEAT, a lock whose stored end time has passed cancels the alarms instead, which also
 * clears the time_lock flag.
 */
package com.quavoto.timelock;

import android.app.IntentService;
import android.content.Intent;

import com.quavoto.timelock.database.LockDatabase;
import com.quavoto.timelock.model.LockRecord;
import com.quavoto.timelock.util.AlarmScheduler;
import com.quavoto.timelock.util.ConfigPrefs;

public class TomatoBootService extends IntentService {
    int[] useTimes;
    int[] lockTimes;

    public TomatoBootService() {
        super("boot");
    }

    @Override
    protected void onHandleIntent(Intent wakeIntent) {
        String action = wakeIntent.getAction();
        // The arrays are loaded once per service instance and reused by later intents.
        if (useTimes == null) {
            useTimes = getResources().getIntArray(R.array.app_use_time);
            lockTimes = getResources().getIntArray(R.array.app_lock_time);
        }
        if ("android.tomato.timelock_OPEN".equals(action)) {
            LockDatabase ldb = LockDatabase.getInstance(this);
            LockRecord lockRecord = ldb.queryRecord();
            long lockEndTime = lockRecord.getLockEndTime();
            long currentTime = System.currentTimeMillis();

            // check if this time lock is expired
            if (lockEndTime == -1 || lockEndTime >= currentTime) {
                int intervalInx = lockRecord.getLockInterval();
                // Out-of-range indexes fall back to entry 0.
                intervalInx = (intervalInx < useTimes.length) ? intervalInx : 0;
                AlarmScheduler.getInstance().scheduleLock(this, useTimes[intervalInx]);
            }else {
                // The flag check skips the cancel when the lock is already off.
                if (ConfigPrefs.getFlag(this, "time_lock")) {
                    AlarmScheduler.getInstance().cancelAlarms(this);
                }
            }
        } else if ("android.tomato.timelock_CLOSE".equals(action)) {
            AlarmScheduler.getInstance().cancelAlarms(this);
        } else if ("android.tomato.timelock_REPEAT".equals(action)) {
            LockDatabase ldb = LockDatabase.getInstance(this);
            LockRecord lockRecord = ldb.queryRecord();
            long lockEndTime = lockRecord.getLockEndTime();
            long currentTime = System.currentTimeMillis();
            // check if this time lock is expired
            if (lockEndTime == -1 || lockEndTime >= currentTime) {
                int intervalInx = lockRecord.getLockInterval();
                intervalInx = (intervalInx < useTimes.length) ? intervalInx : 0;
                // The same index picks from lockTimes, so that array needs at least as many
                // entries as app_use_time. For example, 25 use minutes and 5 lock minutes repeat
                // every 30 minutes.
                int timerPeriod = useTimes[intervalInx] + lockTimes[intervalInx];
                AlarmScheduler.getInstance().scheduleRepeating(this, useTimes[intervalInx], timerPeriod);
            }else{
                if (ConfigPrefs.getFlag(this, "time_lock")) {
                    AlarmScheduler.getInstance().cancelAlarms(this);
                }
            }
        }
    }
}
