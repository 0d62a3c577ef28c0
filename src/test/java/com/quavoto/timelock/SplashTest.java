/*
 * Starts SplashActivity from the launch intent, checks it enabled push, and reads which screen it
 * starts after its wait; these cases show the lock screen for a flagged lock with no end, and the
 * main screen without a lock or once the lock has ended.
 */
package com.quavoto.timelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavoto.timelock.util.ConfigPrefs;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashTest extends AppTest {

    private String landing() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(PushAgent.getInstance(app).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Nothing is started at 1000 ms; by 1500 ms the next screen is queued and the splash is
        // finishing.
        assertEquals(null, nextActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        return nextActivity().getComponent().getClassName();
    }

    @Test
    public void opensMainScreenWithoutLock() {
        assertEquals(TimeLockActivity.class.getName(), landing());
    }

    @Test
    public void opensLockScreenWhileLockRuns() {
        // -1 means no end time, so the lock still runs.
        storeLock(-1, 0, "1234");
        ConfigPrefs.setFlag(app, "time_lock", true);
        assertEquals(TimeLockOpenActivity.class.getName(), landing());
    }

    @Test
    public void opensMainScreenOnceLockExpired() {
        // Ended a second ago: the flag alone does not keep the lock screen.
        storeLock(System.currentTimeMillis() - 1000, 0, "1234");
        ConfigPrefs.setFlag(app, "time_lock", true);
        assertEquals(TimeLockActivity.class.getName(), landing());
    }
}
