/*
 * Creates the timelock schema the first time the database file is opened at version 1: an integer
 * primary key plus end time, cycle, interval, interval list and password columns.
 */
package com.quavoto.timelock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class LockDatabaseHelper extends SQLiteOpenHelper {

	final LockDatabase _ldb;
	
	public LockDatabaseHelper(LockDatabase db, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this._ldb = db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("create table ");
        sb.append("timelock");
        sb.append("(");
        // An integer primary key makes id an alias of SQLite's row id, filled in when an insert
        // omits it.
        sb.append(" id integer primary key not null, ");
        sb.append(" lock_end_time long, ");
        sb.append(" lock_cycle text, ");
        sb.append(" lock_inteval integer, ");
        sb.append(" lock_intevals text, ");
        sb.append(" lock_pwd varchar(20) ");
        sb.append(")");
        db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
