/*
 * Closes the lock-settings activity when the view it listens on is clicked, with no other changes.
 */
package com.quavoto.timelock;

import android.view.View;

class TimeLockSetCancelListener implements View.OnClickListener {

    final TimeLockSetActivity _activity;

    TimeLockSetCancelListener(TimeLockSetActivity a) {
         _activity = a;
    }

     @Override
     public void onClick(View view) {
         _activity.finish();
     }
}
