/*
 * Keeps string and int values in the private preferences file gsdk_prefs, where HttpClientUtil
 * keeps device_id and ActivityHelper keeps privacy_agree.
 */
package com.obtalor.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

/** The game side's saved values, in one preferences file. */
public class SharePreSaver {

    private static final String NAME = "gsdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * getInt throws ClassCastException if the key was saved as a string, so each key must keep a
     * single type.
     */
    public static int get(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void set(Context context, String key, String value) {
        // apply writes to disk in the background, but the value in memory changes at once, so a
        // get right after it sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void set(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
