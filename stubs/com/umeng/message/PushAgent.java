/*
 * Stand-in for the push SDK's PushAgent: push needs the vendor's servers, so this keeps only the
 * enabled state that SplashActivity reads and sets, in the app's own preferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {

    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getSharedPreferences("push_agent", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context.getApplicationContext());
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    public void enable() {
        // Only stores the flag; the SDK's enable also starts push registration.
        prefs.edit().putBoolean("enabled", true).commit();
    }
}
