/*
 * Static wrappers pass tag, message and throwable straight through, so output and filtering follow
 * the platform's logcat rules.
 */
package com.garvefen.mobimassage.log;

import android.util.Log;

/**
 * 日志输出，转给 android.util.Log
 */
public class MyLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
