/*
 * Shows the saved lock's cycle and interval with a countdown of the remaining use time, turns the
 * "time_lock" flag on and starts TomatoBootService with the OPEN action. A CountdownReceiver
 * registered for the SHOW_COUNTDOWN action lives until onDestroy. Back finishes every activity in
 * the shared GlobalContext list together with this one. The close button opens SetPwdActivity in
 * check mode and adds this screen to the list, so that a correct code finishes it.
 */
package com.quavoto.timelock;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavoto.timelock.database.LockDatabase;
import com.quavoto.timelock.model.LockRecord;
import com.quavoto.timelock.util.ConfigPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

public class TimeLockOpenActivity extends Activity {

    TextView cycleView;
    TextView intervalView;
    TextView effectView;
    TextView countdownView;
    int[] useTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_lock);

        cycleView = (TextView) findViewById(R.id.alredy_lock_cycle_tv);
        intervalView = (TextView) findViewById(R.id.alredy_lock_inteval_tv);
        effectView = (TextView) findViewById(R.id.alredy_lock_effect_tv);
        countdownView = (TextView) findViewById(R.id.sleep_countdown_tv);

        LockRecord lockRecord = LockDatabase.getInstance(this).queryRecord();

        String curCycle = getString(R.string.time_lock_cycle) + lockRecord.getLockCycle();
        cycleView.setText(curCycle);

        String curInterval = lockRecord.getLockIntervals();
        intervalView.setText(curInterval);

        String curEffect = getString(R.string.time_lock_effect) + getString(R.string.time_lock_effect1);
        effectView.setText(curEffect);


        useTimes = getResources().getIntArray(R.array.app_use_time);


        int lockUseIndex = lockRecord.getLockInterval();

        // An index past the end of app_use_time falls back to the first entry, e.g. index 5 with
        // three entries becomes 0; negative indexes are not caught.
        if (lockUseIndex >= useTimes.length) {
            lockUseIndex = 0;
        }

        // Entries are minutes; the product is formed in int before widening, e.g. 30 gives
        // 1,800,000 ms.
        long lockUseTime = useTimes[lockUseIndex] * 60 * 1000;
        long elapsed = System.currentTimeMillis() - ConfigPrefs.getLongValue(TimeLockOpenActivity.this, "time_lock_use_time");

        // Remaining time is the use time minus the time since the password was set, e.g. 30
        // minutes with 10 gone gives 1,200,000 ms; once the use time is spent the value is zero or
        // less, and CountDownTimer then finishes at once without ticking.
        startCountDown(lockUseTime-elapsed);


        ConfigPrefs.setFlag(this, "time_lock", true);


        Intent intent = new Intent(this, TomatoBootService.class);
        intent.setAction("android.tomato.timelock_OPEN");
        startService(intent);

        //显示倒计时
        receiver = new CountdownReceiver(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.tomato.timelock_SHOW_COUNTDOWN");
        registerReceiver(receiver, iFilter);


    }

    CountDownTimer countDownTimer;

    /**
     * Cancelling the previous timer first keeps at most one countdown ticking, once a second, when
     * this is called again.
     */
    public void startCountDown(long millisInFuture){
        if(countDownTimer !=null) {
            countDownTimer.cancel();
        }
        countDownTimer = new LockCountdownTimer(this,millisInFuture,1000l).start();
    }

    public void closeTimeLock$Click(View v) {
        Intent intent = new Intent(this, SetPwdActivity.class);
        intent.setAction("android.tomato.timelock_OPEN_PWD");
        startActivity(intent);
        ((GlobalContext) getApplication()).addActivity(TimeLockOpenActivity.this);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true after finishing stops this Back press from reaching the default handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ArrayList list = ((GlobalContext) TimeLockOpenActivity.this.getApplication()).getActivities();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                ((Activity) iter.next()).finish();
            }
            list.clear();
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Ends the countdown and the receiver however the screen is finished, by Back or by an unlock.
     */
    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        unregisterReceiver(receiver);
        super.onDestroy();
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

    CountdownReceiver receiver;
}
