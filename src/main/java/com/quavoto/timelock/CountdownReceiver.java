/*
 * Restarts the activity's countdown when the show-countdown broadcast arrives. It reads the stored
 * lock record, picks that record's entry from the app_use_time array, and passes those minutes to
 * startCountDown as milliseconds.
 */
package com.quavoto.timelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavoto.timelock.database.LockDatabase;
import com.quavoto.timelock.model.LockRecord;

class CountdownReceiver extends BroadcastReceiver {

    final TimeLockOpenActivity _activity;

    CountdownReceiver(TimeLockOpenActivity a) {
        _activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.tomato.timelock_SHOW_COUNTDOWN".equals(action)) {
            // Once the activity is finishing, the broadcast is dropped, so no timer starts for a
            // screen that is going away.
            if (_activity.isFinishing()) {
                return;
            }
            LockDatabase ldb = LockDatabase.getInstance(_activity);
            LockRecord lockRecord = ldb.queryRecord();

            _activity.useTimes = _activity.getResources().getIntArray(R.array.app_use_time);

            int intervalInx = lockRecord.getLockInterval();
            // An index past the end of the array falls back to entry 0.
            intervalInx = (intervalInx < _activity.useTimes.length) ? intervalInx : 0;
            // For example, 25 minutes becomes 1,500,000 ms.
            int useTime = _activity.useTimes[intervalInx] * 60 * 1000;

            _activity.startCountDown(useTime);
        }
    }
}
