package com.games.gp.sdks;

import android.util.Log;

/** The ad side's log, under one tag unless the caller names its own. */
public class Logger {
    private static final String TAG = "LUnitySDK";

    /**
     * String.valueOf makes a null message log as the text "null" instead of reaching Log as null.
     */
    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
