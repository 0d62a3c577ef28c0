/*
 * Styles a black text view and starts a one-second CountDownTimer at construction, whose ticks
 * rewrite the mm:ss text and whose finish broadcasts and stops BackgroundService; refresh re-lays
 * it out after window changes, and detaching cancels the timer.
 */
package com.quavoto.timelock.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.TextView;

import com.quavoto.timelock.BackgroundService;

/**
 * Full-screen overlay shown for one lock span. It counts the span down as mm:ss, then sends
 * SHOW_COUNTDOWN so the lock screen restarts its use countdown, and stops BackgroundService, which
 * removes it from the window. Its countdown ends when it leaves the window.
 */
public class LockOverlayView extends TextView {

    private final CountDownTimer timer;

    /**
     * countdownTime is the lock span in minutes, an entry of app_lock_time.
     */
    public LockOverlayView(Context context, long countdownTime) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setTextSize(48);
        setGravity(Gravity.CENTER);
        // Minutes to ms: a span of 15 gives 15 * 60 * 1000 = 900000 ms, ticking every 1000 ms; the
        // count starts here, not when the view is attached.
        timer = new CountDownTimer(countdownTime * 60 * 1000, 1000l) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 59999 ms gives 59, shown as 00:59.
                long lockSecond = (millisUntilFinished / 1000);
                setText(String.format("%02d", (lockSecond / 60)) + ":" + String.format("%02d", (lockSecond % 60)));
            }

            @Override
            public void onFinish() {
                Context context = getContext();
                context.sendBroadcast(new Intent("android.tomato.timelock_SHOW_COUNTDOWN"));
                context.stopService(new Intent(context, BackgroundService.class));
            }
        }.start();
    }

    /**
     * Lays the view out again and redraws it for the new window size.
     */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, a replaced overlay's timer would still finish and stop the service that
        // runs its successor.
        timer.cancel();
        super.onDetachedFromWindow();
    }
}
