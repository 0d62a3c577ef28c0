/*
 * Reads and writes boolean and long settings in the private timelock_config preferences file.
 */
package com.quavoto.timelock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Save/Retrieval App Configuration  
 */
public class ConfigPrefs {
	
	/**
	 * Returns false for a null key, a missing key, or any exception while reading.
	 */
	public static Boolean getFlag(Context context, String key) {
		if (key == null) { 
			return false;
		}
		SharedPreferences sharedPrefs;
		Boolean pref = false;
		try {
			sharedPrefs = context.getSharedPreferences("timelock_config", Context.MODE_PRIVATE);
			pref = sharedPrefs.getBoolean(key, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pref;
	}
	
	/**
	 * Returns false without writing when the key or value is null; commit writes synchronously
	 * before returning true.
	 */
	public static boolean setFlag(Context context, String key, Boolean valueFlag) {
		if (key == null || valueFlag == null) {
			return false;
		}
		
		SharedPreferences sharedPrefs = context.getSharedPreferences("timelock_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(key, valueFlag);
        editor.commit();
        return true;
	}
	
	/**
	 * Writes synchronously with commit; a null key returns false with nothing stored.
	 */
	public static boolean setLongValue(Context context, String key, Long valueVal) {
		if (key == null) {
			return false;
		}
		
		SharedPreferences sharedPrefs = context.getSharedPreferences("timelock_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong(key, valueVal);
        editor.commit();
        return true;
	}
	
	/**
	 * A null key returns 0, while a missing key or a read failure returns -1.
	 */
	public static long getLongValue(Context context, String key) {
		if (key == null) { 
			return 0L;
		}
		SharedPreferences sharedPrefs;
		long pref = -1L;
		try {
			sharedPrefs = context.getSharedPreferences("timelock_config", Context.MODE_PRIVATE);
			pref = sharedPrefs.getLong(key, -1L);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pref;
	}
}
