/*
 * Drives the lock cycle by hand: openLock stores a record and opens the lock screen, which queues
 * an OPEN intent for TomatoBootService; runBootService replays each queued service intent
 * synchronously, alarms are fired through ShadowAlarmManager, and fireLockAlarm starts
 * BackgroundService so its overlay can be checked in the shadow window manager. Robolectric's
 * clocks stand still until the main looper is idled, so alarm times compare exactly with
 * SystemClock.
 */
package com.quavoto.timelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.quavoto.timelock.database.LockDatabase;
import com.quavoto.timelock.util.ConfigPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

public class LockCycleTest extends AppTest {

    /** Interval 1 of the minute arrays: 45 minutes of use, then 15 of lock. */
    static final long USE = 45 * 60 * 1000, LOCK = 15 * 60 * 1000;

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Opens the lock screen of a lock on interval 1 as the password screen leaves it. */
    private TimeLockOpenActivity openLock(long endTime) {
        // Interval 1 and password 1234; the use start is stamped as now, as the password screen
        // does before opening the lock screen.
        storeLock(endTime, 1, "1234");
        ConfigPrefs.setLongValue(app, "time_lock_use_time", System.currentTimeMillis());
        // Setting up the lock screen sets the time_lock flag and starts TomatoBootService with
        // OPEN, as ScreensTest checks.
        return Robolectric.buildActivity(TimeLockOpenActivity.class).setup().get();
    }

    /** Runs the next intent the app or an alarm sent to TomatoBootService. */
    private void runBootService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(TomatoBootService.class.getName(), intent.getComponent().getClassName());
        // Calls onHandleIntent directly on the test thread, so the alarms and flag it changes are
        // in place when this returns.
        Robolectric.buildService(TomatoBootService.class, intent).create().get().onHandleIntent(intent);
    }

    /** Runs OPEN, fires its one-shot alarm and runs the REPEAT it sends. */
    private ScheduledAlarm openAndRepeat() {
        runBootService();
        ScheduledAlarm once = alarms().peekNextScheduledAlarm();
        alarms().fireAlarm(once);
        runBootService();
        // Takes the repeating alarm to be the next one listed once REPEAT has run.
        return alarms().peekNextScheduledAlarm();
    }

    /** Starts BackgroundService from the repeating alarm. */
    private BackgroundService fireLockAlarm(ScheduledAlarm repeating) {
        alarms().fireAlarm(repeating);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), intent.getComponent().getClassName());
        BackgroundService service = Robolectric.buildService(BackgroundService.class, intent).create().get();
        // Start id 1, as for a first start; the looper is idled after so work the service posts is
        // done before any assertion.
        service.onStartCommand(intent, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private ShadowWindowManagerImpl windows() {
        return Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    }

    private boolean overlayShown(BackgroundService service) {
        // True while the current overlay is among the views added to the window manager.
        return windows().getViews().contains(service.lockView);
    }

    private void assertCoversDisplay(BackgroundService service) {
        Display display = app.getScreenDisplay();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.lockView.getLayoutParams();
        assertEquals(display.getWidth(), params.width);
        assertEquals(display.getHeight(), params.height);
    }

    @Test
    public void openSetsUseAlarmThenRepeatSetsLockCycle() {
        openLock(-1);
        runBootService();
        ScheduledAlarm once = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, once.getType());
        // USE is 45 * 60 * 1000 = 2700000 ms, so the one-shot alarm falls 2700000 ms after now on
        // the elapsed clock.
        assertEquals(SystemClock.elapsedRealtime() + USE, once.getTriggerAtMs());
        assertEquals("android.tomato.timelock_REPEAT", shadowOf(once.operation).getSavedIntent().getAction());

        alarms().fireAlarm(once);
        runBootService();
        ScheduledAlarm repeating = alarms().peekNextScheduledAlarm();
        // The repeating alarm starts now and repeats every 2700000 + 900000 = 3600000 ms, one use
        // span plus one lock span.
        assertEquals(SystemClock.elapsedRealtime(), repeating.getTriggerAtMs());
        assertEquals(USE + LOCK, repeating.getIntervalMs());
        assertEquals(BackgroundService.class.getName(),
                shadowOf(repeating.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void closeCancelsBothAlarmsAndClearsFlag() throws Exception {
        openLock(-1);
        runBootService();
        // The one-shot alarm's intent, sent while that alarm still stands.
        alarms().peekNextScheduledAlarm().operation.send();
        runBootService();
        // Two alarms: the still-listed one-shot alarm and the repeating one that REPEAT set.
        assertEquals(2, alarms().getScheduledAlarms().size());

        app.startService(new Intent(app, TomatoBootService.class).setAction("android.tomato.timelock_CLOSE"));
        runBootService();
        // CLOSE cancels both, one-shot and repeating.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(ConfigPrefs.getFlag(app, "time_lock"));
    }

    @Test
    public void openOnExpiredLockCancelsAlarmsAndClearsFlag() {
        openLock(-1);
        runBootService();
        LockDatabase.getInstance(app).clearRecords();
        // End time one second in the past, so the lock has expired by the time OPEN runs; the
        // screen still sets the flag.
        openLock(System.currentTimeMillis() - 1000);
        assertTrue(ConfigPrefs.getFlag(app, "time_lock"));
        runBootService();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(ConfigPrefs.getFlag(app, "time_lock"));
    }

    @Test
    public void lockAlarmCoversDisplayWhileLockRuns() {
        // -1 is the permanent cycle's end time, the other ends one hour ahead; both must still
        // lock.
        for (long endTime : new long[] {-1, System.currentTimeMillis() + 3600 * 1000}) {
            LockDatabase.getInstance(app).clearRecords();
            openLock(endTime);
            BackgroundService service = fireLockAlarm(openAndRepeat());
            assertTrue(overlayShown(service));
            assertCoversDisplay(service);
        }
    }

    @Test
    public void lockAlarmOnExpiredLockShowsNothingAndCancelsAlarms() {
        openLock(-1);
        ScheduledAlarm repeating = openAndRepeat();
        LockDatabase.getInstance(app).clearRecords();
        storeLock(System.currentTimeMillis() - 1000, 1, "1234");
        BackgroundService service = fireLockAlarm(repeating);
        // The alarm found the lock expired, so no overlay was built and the cycle was shut down.
        assertNull(service.lockView);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(ConfigPrefs.getFlag(app, "time_lock"));
        // A rotation while this service still runs finds no overlay to follow.
        service.onConfigurationChanged(app.getResources().getConfiguration());
    }

    @Test
    public void overlayFollowsRotation() {
        openLock(-1);
        BackgroundService service = fireLockAlarm(openAndRepeat());
        // Switches the qualifiers to landscape so the display reports width above height before
        // the service is told.
        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        assertTrue(app.getScreenDisplay().getWidth() > app.getScreenDisplay().getHeight());
        assertCoversDisplay(service);
    }

    @Test
    public void lockSpanEndRemovesOverlayAndRestartsUseCountdown() {
        TimeLockOpenActivity lock = openLock(-1);
        BackgroundService service = fireLockAlarm(openAndRepeat());
        // LOCK - 1000 = 899000 ms into the 900000 ms span: the text reads 00:00 or 00:01 depending
        // on tick rounding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LOCK - 1000));
        assertTrue(service.lockView.getText().toString().matches("00:0[01]"));
        assertTrue(overlayShown(service));

        // The last second ends the timer, which broadcasts SHOW_COUNTDOWN and asks to stop
        // BackgroundService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric only records the stop, so onDestroy is called by hand to remove the overlay.
        service.onDestroy();
        assertFalse(overlayShown(service));
        // The use span again, not the 30 minutes the first countdown had left.
        assertTrue(lock.countdownView.getText().toString().matches("45:00|44:59"));
    }

    @Test
    public void furtherStartReplacesOverlayAndStopRemovesIt() {
        openLock(-1);
        BackgroundService service = fireLockAlarm(openAndRepeat());
        View first = service.lockView;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // A second start, 60 s into the first overlay's 900 s span, with start id 2.
        service.onStartCommand(new Intent(app, BackgroundService.class), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows().getViews().contains(first));
        assertTrue(overlayShown(service));

        // The replaced overlay's span would have ended here; only the new one counts on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LOCK - 30 * 1000));
        // 60 s + 870 s = 930 s, past the first span's 900 s but only 870 s into the new one, so no
        // stop may have been asked.
        assertNull(shadowOf(app).getNextStoppedService());
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlayShown(service));
    }
}
