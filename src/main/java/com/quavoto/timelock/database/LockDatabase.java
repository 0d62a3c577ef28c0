/*
 * Process-wide access to the timelock table. Each public operation opens a writable connection,
 * runs its one query or write, then closes it, so callers never hold a connection. closeDatabase
 * on its own needs a prior openDatabase, since the field starts null.
 */
package com.quavoto.timelock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavoto.timelock.model.LockRecord;

public class LockDatabase {
	private static LockDatabase instance;
	private LockDatabaseHelper helper;
	private SQLiteDatabase database;

	private LockDatabase(Context context) {
		this.helper = new LockDatabaseHelper(this, context, "timeLock.db", null, 1);
	}

	/**
	 * The first caller's context builds the only instance; contexts passed later are ignored.
	 */
	public static LockDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LockDatabase(context);
		}
		return instance;
	}

	public void openDatabase() {
		this.database = helper.getWritableDatabase();
	}
	
	/**
	 * The id column is left out, so SQLite assigns it as the row id.
	 */
	public void insertRecord(LockRecord lrecord) {
		ContentValues values = new ContentValues();
		values.put("lock_end_time", lrecord.getLockEndTime());
		values.put("lock_cycle", lrecord.getLockCycle());
		values.put("lock_inteval", lrecord.getLockInterval());
		values.put("lock_intevals", lrecord.getLockIntervals());
		openDatabase();
		database.insert("timelock", null, values);
		closeDatabase();
	}
	
	public void updatePassword(String pwd) {
		ContentValues values = new ContentValues();
		values.put("lock_pwd", pwd);
		openDatabase();
		// A null where clause changes the password in every row.
		database.update("timelock", values, null, null);
		closeDatabase();
	}

	public void closeDatabase() {
		database.close();
	}
	
	public String getPassword() {
		// Stays empty when the table has no rows.
		String pwd = "";
		openDatabase();
		Cursor cursor = database.query("timelock", 
				new String[] {"lock_pwd"},
				null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {				
				pwd = cursor.getString(cursor.getColumnIndex("lock_pwd"));
				break; // first record only
			}
			cursor.close();
		}
		closeDatabase();
		return pwd;
	}
	
	/**
	 * With several rows, each overwrites the previous values, so the last row read wins. With
	 * none, the record keeps Java defaults of end time 0 and interval 0, and SplashRedirectTask
	 * then treats 0 as a past end time.
	 */
	public LockRecord queryRecord() {
		LockRecord lrecord = new LockRecord();
		String[] columns = { "id", "lock_end_time", 
				"lock_cycle", "lock_inteval", "lock_intevals",
				"lock_pwd" };
		openDatabase();
		Cursor cursor = database.query("timelock", 
				columns,
				null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				long endTime = cursor.getLong(cursor.getColumnIndex("lock_end_time"));
				String cycle = cursor.getString(cursor.getColumnIndex("lock_cycle"));
				int interval = cursor.getInt(cursor.getColumnIndex("lock_inteval"));
				String intervals = cursor.getString(cursor.getColumnIndex("lock_intevals"));
				String pwd = cursor.getString(cursor.getColumnIndex("lock_pwd"));
				lrecord.setId(id);
				lrecord.setLockEndTime(endTime);
				lrecord.setLockCycle(cycle);
				lrecord.setLockInterval(interval);
				lrecord.setLockIntervals(intervals);
				lrecord.setLockPwd(pwd);
			}
			cursor.close();
		}
		closeDatabase();
		return lrecord;
	}

	public void clearRecords() {
		openDatabase();
		database.delete("timelock", null, null);
		closeDatabase();
	}
}
