/*
 * Shows the main layout and, from a click handler, starts TimeLockSetActivity and then registers
 * itself with GlobalContext; onPause and onResume each forward to MobclickAgent after the
 * framework call.
 */
package com.quavoto.timelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * Main screen, shown when no lock runs; it opens the time-lock settings.
 */
public class TimeLockActivity extends Activity {

    /**
     * Tracks this activity so Back on the lock screen and a successful unlock finish it too.
     */
    public void setTimeLock$Click(View v) {
        Intent intent = new Intent(this, TimeLockSetActivity.class);
        startActivity(intent);
        ((GlobalContext) getApplication()).addActivity(TimeLockActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds set_lock_btn, whose click reaches setTimeLock$Click, as ScreensTest
        // drives it.
        setContentView(R.layout.activity_time_lock);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
