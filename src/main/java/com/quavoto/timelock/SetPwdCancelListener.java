/*
 * Closes the password-setting activity when the view it is attached to is clicked.
 */
package com.quavoto.timelock;

import android.view.View;

class SetPwdCancelListener implements View.OnClickListener {

    final SetPwdActivity _activity;

    SetPwdCancelListener(SetPwdActivity a) {
        _activity = a;
    }

    @Override
    public void onClick(View view) {
        _activity.finish();
    }
}
