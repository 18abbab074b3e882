/*
 * Sends error and info messages to Android's log under the given tag.
 */
package com.galvivan.feiyu.tool;

import android.util.Log;

/**
 * 日志工具，空的日志内容记为"null"
 */
public class Logger {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
