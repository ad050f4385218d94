package com.garneno.android.platform.crash;

import android.util.Log;

/**
 * Only logs through Log.e; nothing is rethrown or persisted.
 */
public class CrashHelper {
	/**
	 * 写入异常Log
	 * 
	 * @param tag
	 * @param ex
	 */
	public static void write(String tag, Exception ex) {
		Log.e(tag, "", ex);
	}

	/**
	 * 写入异常Log
	 * 
	 * @param tag
	 * @param title
	 * @param ex
	 */
	public static void write(String tag, String title, Exception ex) {
		Log.e(tag, title, ex);
	}

}
