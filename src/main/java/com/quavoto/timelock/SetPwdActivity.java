/*
 * Takes a four-digit code from an on-screen keypad and either saves it as the password or checks
 * it to turn the lock off. onCreate chooses check mode for the "android.tomato.timelock_OPEN_PWD"
 * action and set mode for any other action, and routes the keypad buttons to one
 * PwdKeypadListener. appendDigit and deleteLastDigit keep the four boxes and pwdBuffer in step,
 * and btnSure$Click acts on the buffer.
 */
package com.quavoto.timelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.timelock.database.LockDatabase;
import com.quavoto.timelock.util.ConfigPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

public class SetPwdActivity extends Activity {

	boolean unlocking = false;
	boolean setMode = true;
	EditText pwdBox1;
	EditText pwdBox2;
	EditText pwdBox3;
	EditText pwdBox4;
	TextView titleView;
	Button goButton;
	ImageButton backButton;
	TableRow row1;
	TableRow row2;
	TableRow row3;
	TableRow row4;
	Button row1Buttons[];
	Button row2Buttons[];
	Button row3Buttons[];
	Button row4Buttons[];
	StringBuffer pwdBuffer = new StringBuffer();
	View.OnClickListener keyListener = new PwdKeypadListener(this);

	/**
	 * Because appendDigit stops at four digits, the length check lets only a full four-digit code
	 * through; e.g. "127" is refused with pwd_length_error.
	 */
	public void btnSure$Click(View v) {
		if (TextUtils.isEmpty(pwdBuffer.toString())) {
			Toast.makeText(SetPwdActivity.this, R.string.pwd_is_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		if (pwdBuffer.toString().length() < 4) {
			Toast.makeText(SetPwdActivity.this, R.string.pwd_length_error, Toast.LENGTH_SHORT).show();
			return;
		}

		if (setMode) {
			LockDatabase.getInstance(this).updatePassword(pwdBuffer.toString());

			Toast.makeText(SetPwdActivity.this, "设置成功！ " + pwdBuffer.toString(), Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(SetPwdActivity.this, TimeLockOpenActivity.class);
			startActivity(intent);
			//设置时间锁使用时间
			ConfigPrefs.setLongValue(SetPwdActivity.this, "time_lock_use_time", System.currentTimeMillis());
			finish();

		} else {
			// A mismatch, e.g. stored "1234" against entered "1243", only shows pwd_error and
			// leaves the entered digits in place.
			if (LockDatabase.getInstance(this).getPassword().equals(pwdBuffer.toString())) {
				// unlocking becomes true only here, after a matching code.
				unlocking = true;
				ConfigPrefs.setFlag(this, "time_lock", false);
				Intent intent = new Intent(getApplicationContext(), TomatoBootService.class);
				intent.setAction("android.tomato.timelock_CLOSE");
				startService(intent);
				LockDatabase.getInstance(this).clearRecords();
				// The shared list holds the screens that added themselves before opening this one,
				// such as TimeLockSetActivity and TimeLockOpenActivity; all of them are finished
				// and the list is emptied so that none is finished again later.
				ArrayList list = ((GlobalContext) SetPwdActivity.this.getApplication()).getActivities();
				Iterator iter = list.iterator();
				while(iter.hasNext()){
					((Activity) iter.next()).finish();
				}
				list.clear();

				Intent intent1 = new Intent(getApplicationContext(), TimeLockActivity.class);
				startActivity(intent1);

				finish();
			} else {
				Toast.makeText(SetPwdActivity.this, R.string.pwd_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void delNum$Click(View v) {
		deleteLastDigit();
	}

	/**
	 * Clears the rightmost filled box and deletes the matching character, relying on the boxes
	 * being filled left to right so that box n holds buffer index n-1; e.g. with boxes 1 to 3
	 * filled, buffer "123" becomes "12". With all boxes empty nothing happens.
	 */
	final void deleteLastDigit() {
		if (!TextUtils.isEmpty(pwdBox4.getText())) {//has input number
			pwdBox4.setText("");
			pwdBuffer.delete(3, 4);
		} else if (!TextUtils.isEmpty(pwdBox3.getText())) {//has input number
			pwdBox3.setText("");
			pwdBuffer.delete(2, 3);
		} else if (!TextUtils.isEmpty(pwdBox2.getText())) {//has input number
			pwdBox2.setText("");
			pwdBuffer.delete(1, 2);
		} else if (!TextUtils.isEmpty(pwdBox1.getText())) {//has input number
			pwdBox1.setText("");
			pwdBuffer.delete(0, 1);
		}
	}

	/**
	 * Writes the digit into the first empty box and appends that box's text to the buffer, e.g.
	 * buffer "12" plus "7" gives "127"; with all four boxes filled the digit is dropped, which
	 * caps the code at four characters.
	 */
	final void appendDigit(String digitStr) {
		if (TextUtils.isEmpty(pwdBox1.getText())) {//no input number
			pwdBox1.setText(digitStr);
			pwdBuffer.append(pwdBox1.getText().toString());
		} else if (TextUtils.isEmpty(pwdBox2.getText())) {//no input number
			pwdBox2.setText(digitStr);
			pwdBuffer.append(pwdBox2.getText().toString());
		} else if (TextUtils.isEmpty(pwdBox3.getText())) {//no input number
			pwdBox3.setText(digitStr);
			pwdBuffer.append(pwdBox3.getText().toString());
		} else if (TextUtils.isEmpty(pwdBox4.getText())) {//no input number
			pwdBox4.setText(digitStr);
			pwdBuffer.append(pwdBox4.getText().toString());
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_set_pwd);

		backButton = (ImageButton) findViewById(R.id.title_back_ib);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setVisibility(View.VISIBLE);
		goButton = (Button) findViewById(R.id.go_btn);
		backButton.setOnClickListener(new SetPwdCancelListener(this));
		if ("android.tomato.timelock_OPEN_PWD".equals(getIntent().getAction())) {
			setMode = false;
			titleView.setText(R.string.please_input_pwd_open);
			goButton.setText(R.string.btn_end);
		} else {
			setMode = true;
			titleView.setText(R.string.set_init_pwd);
			goButton.setText(R.string.btn_start);
		}
		//text box
		pwdBox1 = (EditText) findViewById(R.id.editTx1);
		pwdBox2 = (EditText) findViewById(R.id.editTx2);
		pwdBox3 = (EditText) findViewById(R.id.editTx3);
		pwdBox4 = (EditText) findViewById(R.id.editTx4);


		//num key event listener

		row1 = (TableRow) findViewById(R.id.set_pwd_row1);
		row2 = (TableRow) findViewById(R.id.set_pwd_row2);
		row3 = (TableRow) findViewById(R.id.set_pwd_row3);
		row4 = (TableRow) findViewById(R.id.set_pwd_row4);
		row1Buttons = new Button[row1.getChildCount()];
		row2Buttons = new Button[row2.getChildCount()];
		row3Buttons = new Button[row3.getChildCount()];
		// The fourth row's last child is left out of row4Buttons and gets no keypad listener;
		// every other child of the four rows is cast to Button.
		row4Buttons = new Button[row4.getChildCount() - 1];

		for (int i = 0; i < row1.getChildCount(); i++) {
			row1Buttons[i] = (Button) row1.getChildAt(i);
			row1Buttons[i].setOnClickListener(keyListener);
		}

		for (int i = 0; i < row2.getChildCount(); i++) {
			row2Buttons[i] = (Button) row2.getChildAt(i);
			row2Buttons[i].setOnClickListener(keyListener);
		}

		for (int i = 0; i < row3.getChildCount(); i++) {
			row3Buttons[i] = (Button) row3.getChildAt(i);
			row3Buttons[i].setOnClickListener(keyListener);
		}

		for (int i = 0; i < row4.getChildCount() - 1; i++) {
			row4Buttons[i] = (Button) row4.getChildAt(i);
			row4Buttons[i].setOnClickListener(keyListener);
		}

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
