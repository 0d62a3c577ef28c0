/*
 * Holds state shared by the screens and the overlay service: one layout params object that
 * BackgroundService mutates for every overlay, a list of activities that are finished together on
 * unlock or Back, and access to the default display. onCreate creates the list before any activity
 * can call addActivity.
 */
package com.quavoto.timelock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;

public class GlobalContext extends Application {

    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1024, 1024);

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    private ArrayList activities;

    /**
     * Activity keeps Object's identity equals, so an activity added twice is stored once.
     */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public Display getScreenDisplay() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /**
     * Returns the live list itself, so callers iterate the same entries that addActivity appends
     * to, and clear it once they have finished them.
     */
    public ArrayList getActivities() {
        return activities;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activities = new ArrayList();
        Display display = getScreenDisplay();
        int widthPixels = display.getWidth(); // deprecated
        int heightPixels = display.getHeight();
        Log.d("TAG",""+widthPixels+"|"+heightPixels);
    }
}
