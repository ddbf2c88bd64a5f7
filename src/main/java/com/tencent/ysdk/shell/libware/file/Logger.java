/*
 * Thin wrappers over android.util.Log. String.valueOf lets a null message log as "null", and
 * overloads without a tag use "YSDK".
 */
package com.tencent.ysdk.shell.libware.file;

import android.util.Log;

/**
 * YSDK 日志, 默认 tag 为 "YSDK"
 */
public class Logger {

    private static final String TAG = "YSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object obj) {
        Log.d(tag, String.valueOf(obj));
    }

    /**
     * Same behaviour as d(tag, msg).
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        // Passing the Throwable as well makes Log print its stack trace after the message.
        Log.e(tag, String.valueOf(tr), tr);
    }
}
