/*
 * Reads one application meta-data entry through the package manager and returns it as a string, or
 * an empty string.
 */
package com.obtalor.sdk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obtalor.sdk.base.GLog;

public class Sysgetter {

    /** The application's meta-data value under key, as a string; "" when it is not set. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Checking get(key) first keeps a key with no value from becoming the text "null"
            // through String.valueOf.
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (Exception e) {
            // Any lookup failure is logged and falls through to the empty string.
            GLog.e("getMetaData " + key + " " + e);
        }
        return "";
    }
}
