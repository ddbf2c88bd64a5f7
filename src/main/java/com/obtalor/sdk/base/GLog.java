/*
 * Logs at info, debug and error level under the tag GSDK; String.valueOf turns a null message into
 * "null".
 */
package com.obtalor.sdk.base;

import android.util.Log;

/** The game side's log, under one tag. */
public class GLog {

    private static final String TAG = "GSDK";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
