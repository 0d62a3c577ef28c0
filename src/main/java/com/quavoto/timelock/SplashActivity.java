/*
 * Shows the splash layout, turns the push agent on if it is off, and after 1,500 ms runs
 * SplashRedirectTask with this activity; onDestroy cancels the task if the screen closes first.
 */
package com.quavoto.timelock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.message.PushAgent;

public class SplashActivity extends Activity {

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        if (!mPushAgent.isEnabled()) {
            mPushAgent.enable();
        }

        handler.postDelayed(new SplashRedirectTask(this), 1500l);

    }

    /**
     * Drops the pending hand-off, so a splash left with Back opens nothing.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
