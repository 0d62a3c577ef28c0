/*
 * Counts down a given span and on each tick writes the remaining time as mm:ss into the activity's
 * countdownView; nothing happens at finish.
 */
package com.quavoto.timelock;

import android.os.CountDownTimer;

class LockCountdownTimer extends CountDownTimer {

    final TimeLockOpenActivity _activity;

    LockCountdownTimer(TimeLockOpenActivity a, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        _activity = a;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long lockSecond = (millisUntilFinished / 1000);
        // For example, 125000 ms left gives 125 s and shows 02:05.
        String secText = "" + String.format("%02d",(lockSecond / 60)) + ":" + String.format("%02d",(lockSecond % 60));
        _activity.countdownView.setText(secText);
    }
}
