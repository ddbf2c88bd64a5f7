/*
 * Wraps android.util.Log: info lines use the caller's tag, and stack traces go under GameCenter.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

public class Log {
	private static final String TAG = "GameCenter";

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void printStackTrace(Exception e) {
		android.util.Log.e(TAG, android.util.Log.getStackTraceString(e));
	}
}
