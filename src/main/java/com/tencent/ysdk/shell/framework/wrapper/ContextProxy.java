/*
 * Static wrappers around Context lookups. When the context is null, each returns a fallback (null,
 * an empty string, or a blank ActivityInfo) instead of throwing.
 */
package com.tencent.ysdk.shell.framework.wrapper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class ContextProxy {
    private ContextProxy() {
    }

    /**
     * Returns null for an empty file name as well. An IOException from opening the asset still
     * reaches the caller.
     */
    public static InputStream getInputStreamFromAssets(Context context, String fname) throws IOException {
        if (context == null || TextUtils.isEmpty(fname)) {
            return null;
        }

        return context.getResources().getAssets().open(fname);
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }

        // Goes through the application context, so any context of the app gives the same name.
        return context.getApplicationContext().getPackageName();
    }

    /**
     * With a null context, the result is an ActivityInfo with default fields and no metadata.
     * Otherwise an unknown component throws NameNotFoundException to the caller, and GET_META_DATA
     * fills in its metaData.
     */
    public static ActivityInfo getActivityInfo(Context context, String pckName, String clsName) throws PackageManager.NameNotFoundException {
        if (context == null) {
            return new ActivityInfo();
        }

        ComponentName cmpName = new ComponentName(pckName, clsName);
        return context.getPackageManager().getActivityInfo(cmpName, PackageManager.GET_META_DATA);
    }

    public static PackageManager getPackageManager(Context context) {
        if (context == null) {
            return null;
        }

        return context.getApplicationContext().getPackageManager();
    }
}
