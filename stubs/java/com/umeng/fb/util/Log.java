package com.umeng.fb.util;

/**
 * Stand-in for Umeng's feedback log helper: writes to Android's log.
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
