/*
 * Walks the screens as a user would: the main screen's button opens settings, Next stores a lock
 * record and opens the password screen, its keypad fills four boxes, and Go stores the password
 * and opens the lock screen, whose close button leads back to the password screen for unlocking.
 * Each screen is built from the intent the previous one sent, and checks read the database,
 * ConfigPrefs, toasts and the activities GlobalContext tracks.
 */
package com.quavoto.timelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.quavoto.timelock.database.LockDatabase;
import com.quavoto.timelock.model.LockRecord;
import com.quavoto.timelock.util.ConfigPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

public class ScreensTest extends AppTest {

    /**
     * Kept so tests can check it is tracked and later finished.
     */
    private TimeLockActivity main;

    /** Main screen, then the settings screen it opens. */
    private TimeLockSetActivity openSettings() throws Exception {
        main = Robolectric.buildActivity(TimeLockActivity.class).setup().get();
        main.findViewById(R.id.set_lock_btn).performClick();
        // The click registered main with GlobalContext and queued the settings intent, which start
        // builds.
        return start(nextActivity());
    }

    private void press(SetPwdActivity screen, String keys) {
        for (char key : keys.toCharArray()) {
            // The delete key carries tag -2 and digit keys carry their digit as tag, so '<' stands
            // for delete.
            String tag = key == '<' ? "-2" : String.valueOf(key);
            screen.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
        }
    }

    private String boxes(SetPwdActivity screen) {
        String text = "";
        for (int id : new int[] {R.id.editTx1, R.id.editTx2, R.id.editTx3, R.id.editTx4}) {
            // Concatenates the four boxes in order, so empty boxes add nothing: three digits give
            // "123".
            text += ((EditText) screen.findViewById(id)).getText();
        }
        return text;
    }

    private static long nextMidnight(Calendar day) {
        // Moves the given Calendar itself to the next day's 00:00: Wednesday 15:20 gives Thursday
        // 00:00.
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    @Test
    public void mainScreenOpensSettings() throws Exception {
        TimeLockSetActivity settings = openSettings();
        assertTrue(app.getActivities().contains(main));
        settings.findViewById(R.id.title_back_ib).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void eachCycleStoresItsEndTimeAndIntervalThenAsksForPassword() throws Exception {
        Calendar saturday = Calendar.getInstance();
        // Stops on today when today is Saturday, so its end time is the coming Sunday 00:00.
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            saturday.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Expected end times for cycle tags 0, 1 and 2: next midnight, the midnight after
        // Saturday, and -1 for no end.
        long[] endTimes = {nextMidnight(Calendar.getInstance()), nextMidnight(saturday), -1};
        for (int cycle = 0; cycle < 3; cycle++) {
            TimeLockSetActivity settings = openSettings();
            // Cycle and interval share one tag index per pass, so pass 1 checks cycle 1 with
            // interval 1.
            settings.cycleGroup.findViewWithTag(String.valueOf(cycle)).performClick();
            settings.intervalGroup.findViewWithTag(String.valueOf(cycle)).performClick();
            settings.findViewById(R.id.next_btn).performClick();

            LockRecord record = LockDatabase.getInstance(app).queryRecord();
            assertEquals(endTimes[cycle], record.getLockEndTime());
            assertEquals(cycle, record.getLockInterval());
            assertEquals(((TextView) settings.intervalGroup.findViewWithTag(String.valueOf(cycle))).getText(),
                    record.getLockIntervals());
            assertEquals(SetPwdActivity.class.getName(), nextActivity().getComponent().getClassName());
            // Settings stays tracked, so later screens can finish it.
            assertTrue(app.getActivities().contains(settings));
        }
    }

    private SetPwdActivity openPasswordScreen() throws Exception {
        // Next with nothing chosen; the lock screen test shows this stores cycle 0 and interval 0.
        openSettings().findViewById(R.id.next_btn).performClick();
        return start(nextActivity());
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void keypadTakesFourDigitsThenStoresPasswordAndOpensLockScreen() throws Exception {
        SetPwdActivity pwd = openPasswordScreen();
        pwd.findViewById(R.id.go_btn).performClick();
        assertEquals(app.getString(R.string.pwd_is_empty), toast());
        press(pwd, "12");
        pwd.findViewById(R.id.go_btn).performClick();
        assertEquals(app.getString(R.string.pwd_length_error), toast());
        // Only four boxes, so the 5 after 1234 is dropped.
        press(pwd, "345");
        assertEquals("1234", boxes(pwd));
        press(pwd, "<");
        assertEquals("123", boxes(pwd));
        press(pwd, "9");
        long before = System.currentTimeMillis();
        pwd.findViewById(R.id.go_btn).performClick();

        assertEquals("1239", LockDatabase.getInstance(app).getPassword());
        // The use start is stamped at Go, not before it.
        assertTrue(ConfigPrefs.getLongValue(app, "time_lock_use_time") >= before);
        assertEquals(TimeLockOpenActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void backLeavesPasswordScreenWithoutStoring() throws Exception {
        SetPwdActivity pwd = openPasswordScreen();
        press(pwd, "1234");
        pwd.findViewById(R.id.title_back_ib).performClick();
        assertTrue(pwd.isFinishing());
        // Nothing was stored, so getPassword gives null here, unlike the empty string an unlock
        // leaves.
        assertNull(LockDatabase.getInstance(app).getPassword());
        assertNull(nextActivity());
    }

    /** The whole set-up, from the main screen to the lock screen, with password 1234. */
    private TimeLockOpenActivity lockWithPassword() throws Exception {
        SetPwdActivity pwd = openPasswordScreen();
        press(pwd, "1234");
        pwd.findViewById(R.id.go_btn).performClick();
        return start(nextActivity());
    }

    @Test
    public void lockScreenShowsRecordCountsDownAndStartsCycle() throws Exception {
        TimeLockOpenActivity lock = lockWithPassword();
        assertEquals(app.getString(R.string.time_lock_cycle) + app.getString(R.string.cycle_today),
                ((TextView) lock.findViewById(R.id.alredy_lock_cycle_tv)).getText().toString());
        assertEquals(app.getString(R.string.interval0),
                ((TextView) lock.findViewById(R.id.alredy_lock_inteval_tv)).getText().toString());
        assertEquals(app.getString(R.string.time_lock_effect) + app.getString(R.string.time_lock_effect1),
                ((TextView) lock.findViewById(R.id.alredy_lock_effect_tv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // 25 use minutes less the ten just passed and the few ms the set-up took.
        assertTrue(lock.countdownView.getText().toString().matches("14:5\\d"));

        assertTrue(ConfigPrefs.getFlag(app, "time_lock"));
        // Setting up the lock screen started TomatoBootService with OPEN.
        Intent open = shadowOf(app).getNextStartedService();
        assertEquals(TomatoBootService.class.getName(), open.getComponent().getClassName());
        assertEquals("android.tomato.timelock_OPEN", open.getAction());

        // Back finishes both the lock screen and the main screen GlobalContext tracked.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void unlockTakesOnlyTheStoredPassword() throws Exception {
        TimeLockOpenActivity lock = lockWithPassword();
        // Pops the OPEN intent so the next started service read below is CLOSE.
        shadowOf(app).getNextStartedService();
        lock.findViewById(R.id.close_lock_btn).performClick();
        SetPwdActivity unlock = start(nextActivity());
        assertEquals(app.getString(R.string.please_input_pwd_open), unlock.titleView.getText().toString());

        press(unlock, "4321");
        unlock.findViewById(R.id.go_btn).performClick();
        // A wrong password only toasts and keeps the screen open.
        assertEquals(app.getString(R.string.pwd_error), toast());
        assertFalse(unlock.isFinishing());

        // Four deletes clear 4321 before the right digits go in.
        press(unlock, "<<<<1234");
        unlock.findViewById(R.id.go_btn).performClick();
        assertFalse(ConfigPrefs.getFlag(app, "time_lock"));
        assertEquals("android.tomato.timelock_CLOSE", shadowOf(app).getNextStartedService().getAction());
        // Unlocking leaves an empty password rather than removing it.
        assertEquals("", LockDatabase.getInstance(app).getPassword());
        assertTrue(main.isFinishing());
        assertTrue(lock.isFinishing());
        assertTrue(unlock.isFinishing());
        // All tracked screens finish and the main screen is started afresh.
        assertEquals(TimeLockActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
