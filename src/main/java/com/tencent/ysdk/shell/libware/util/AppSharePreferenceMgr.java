/*
 * Stores and reads values in one private SharedPreferences file. put picks the typed setter from
 * the value's runtime class, and get picks the typed getter from the default's class, so the two
 * must agree for a key.
 */
package com.tencent.ysdk.shell.libware.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * YSDK 的 SharedPreferences 存取, 值类型为 String, int, long
 */
public class AppSharePreferenceMgr {

    private static final String FILE_NAME = "ysdk_share_data";

    private static SharedPreferences getSp() {
        return YSDKSystem.getInstance().getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything that is not an Integer or a Long is stored as text. For example, Boolean
            // true is saved as "true" and null as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, and the in-memory value is visible right away.
        editor.apply();
    }

    /**
     * 返回值的类型跟随默认值的类型
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default reads a string with a null default. A default of another type, such as
        // Boolean, fails the String cast. A key stored as an int but read with a String default
        // throws ClassCastException from SharedPreferences.
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
