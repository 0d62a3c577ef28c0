/*
 * Turns the chosen cycle and interval radio buttons into a new lock record, saves it, and opens
 * SetPwdActivity in set mode. Button tags carry the data: the cycle tag "0", "1" or "2" chooses
 * the end time. The interval tag is a number stored as the record's interval index, which other
 * screens use to pick entries from app_lock_time and app_use_time. onCreate pads the buttons it
 * finds by tags counting up from "0".
 */
package com.quavoto.timelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavoto.timelock.database.LockDatabase;
import com.quavoto.timelock.model.LockRecord;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class TimeLockSetActivity extends Activity {


    RadioGroup cycleGroup;
    RadioGroup intervalGroup;
    RadioGroup effectGroup;
    RadioButton defaultEffect;
    ImageButton backButton;
    ImageView titleImage;

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public int dpToPx(double dp) {
        final float scale = getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    public void next$Click(View v) {
        LockRecord lockRecord = new LockRecord();

        // Each group needs a checked button, because the tag of the found button is read with no
        // null check.
        int cycleId = cycleGroup.getCheckedRadioButtonId();
        RadioButton cycleBtn = (RadioButton) cycleGroup.findViewById(cycleId);
        String cycleNum = (String) cycleBtn.getTag();

        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // The lenient Calendar rolls hour 24 over to the midnight that starts the next day, e.g. a
        // Tuesday afternoon becomes Wednesday 00:00:00.000.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Tag "0" ends the lock at that midnight, while tag "2" stores -1, which BackgroundService
        // treats as a lock with no end.
        if (cycleNum.equals("0")) {
            //当天结束
            Log.d("TimeLockSetActivity","endTime: "+calendar.getTimeInMillis());
            lockRecord.setLockEndTime(calendar.getTimeInMillis());
        } else if (cycleNum.equals("1")) {
            // The end is the midnight ending this week's Saturday.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            long timeInMillis = calendar.getTimeInMillis();
            lockRecord.setLockEndTime(timeInMillis);
            Log.d("TimeLockSetActivity","endTime: "+timeInMillis);
        } else if (cycleNum.equals("2")) {
            //永久
            lockRecord.setLockEndTime(-1);
        }

        // The button's label is what TimeLockOpenActivity later shows after the cycle caption.
        lockRecord.setLockCycle(cycleBtn.getText().toString());

        int intervalId = intervalGroup.getCheckedRadioButtonId();
        RadioButton intervalBtn = (RadioButton) intervalGroup.findViewById(intervalId);
        // A tag that is not a number makes parseInt throw NumberFormatException.
        int intervalIndex = Integer.parseInt((String) intervalBtn.getTag());
        lockRecord.setLockInterval(intervalIndex);
        lockRecord.setLockIntervals(intervalBtn.getText().toString());

        LockDatabase.getInstance(this).insertRecord(lockRecord);

        Intent setPwdIntent = new Intent(TimeLockSetActivity.this, SetPwdActivity.class);
        startActivity(setPwdIntent);
        ((GlobalContext) getApplication()).addActivity(TimeLockSetActivity.this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set);

        backButton = (ImageButton) findViewById(R.id.title_back_ib);
        titleImage = (ImageView) findViewById(R.id.title_iv);
        titleImage.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new TimeLockSetCancelListener(this));

        cycleGroup = (RadioGroup) findViewById(R.id.cycle_group);
        intervalGroup = (RadioGroup) findViewById(R.id.inteval_group);
        effectGroup = (RadioGroup) findViewById(R.id.effect_group);
        defaultEffect = (RadioButton) findViewById(R.id.effect_rb0);

        int leftPadding = dpToPx(10);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            leftPadding = dpToPx(40);
        }
        //横向排列设置左间距
        for (int k = 0; k < intervalGroup.getChildCount(); k++) {
            ((RadioButton) intervalGroup.findViewWithTag(String.valueOf(k))).setPadding(leftPadding, 0, 0, 0);
        }
        // As in the loop above, buttons are looked up by tags "0" up to the child count minus one,
        // so each group's tags must run in that sequence or the lookup returns null.
        for (int k = 0; k < cycleGroup.getChildCount(); k++) {
            ((RadioButton) cycleGroup.findViewWithTag(String.valueOf(k))).setPadding(leftPadding, 0, 0, 0);
        }
        defaultEffect.setPadding(leftPadding, 0, 0, 0);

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
