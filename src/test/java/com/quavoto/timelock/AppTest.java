/*
 * Base for the screen and lock tests: before each test it clears LockDatabase's static instance
 * and takes the Robolectric application as GlobalContext, and its helpers pop started intents,
 * build the activity an intent names, and store a lock record with its password.
 */
package com.quavoto.timelock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavoto.timelock.database.LockDatabase;
import com.quavoto.timelock.model.LockRecord;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts screens the way the app hands them on, from the intents its own code sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    GlobalContext app;

    @Before
    public void newDatabase() throws Exception {
        // LockDatabase keeps the first Context it is given; each test has its own application.
        java.lang.reflect.Field instance = LockDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Null target because the field is static; the next getInstance builds anew.
        instance.set(null, null);
        app = (GlobalContext) RuntimeEnvironment.getApplication();
    }

    Intent nextActivity() {
        // Removes the intent it returns, so each call yields the next one, or null once none are
        // left.
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component; an intent without one throws here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Stores a lock record the way TimeLockSetActivity does, with its password set. */
    void storeLock(long endTime, int interval, String pwd) {
        LockRecord record = new LockRecord();
        record.setLockEndTime(endTime);
        record.setLockCycle("永久");
        record.setLockInterval(interval);
        record.setLockIntervals("使用25分钟，锁定5分钟");
        LockDatabase.getInstance(app).insertRecord(record);
        LockDatabase.getInstance(app).updatePassword(pwd);
    }
}
