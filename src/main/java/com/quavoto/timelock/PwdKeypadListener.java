package com.quavoto.timelock;

import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * Shared keypad handler. Every keypad button must carry a String tag, or the cast below throws.
 */
class PwdKeypadListener implements Button.OnClickListener {

    final SetPwdActivity _activity;

	PwdKeypadListener(SetPwdActivity c) {
		_activity = c;
	}
	
	@Override
	public void onClick(View view) {
		Button btn = (Button) view;
    	String tag = (String) btn.getTag();
    	
    	// using tag to distinguish actions:
    	// (a number):  append a char;
    	// -2:			Backspace is clicked;
    	// -1:			no-op;
    	if ( ! "-1".equals(tag)) {
    		if ("-2".equals(tag)) {
    			_activity.deleteLastDigit();
    		} else {
    			_activity.appendDigit(tag);
    		}
    		Log.d("TimeLockSet", "click view txt:"+btn.getText());
    	}
	}

}
