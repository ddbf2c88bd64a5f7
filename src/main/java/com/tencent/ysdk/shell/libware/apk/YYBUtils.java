/*
 * Looks up the installed package named by YYB_PACKAGE_NAME through the application context's
 * PackageManager and returns its PackageInfo.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * 应用宝
 */
public class YYBUtils {

    private static final String YYB_PACKAGE_NAME = "com.tencent.android.qqdownloader";

    /**
     * 已安装的应用宝的包信息, 未安装时为 null
     */
    public static PackageInfo getInstalledYYBInfo() {
        try {
            // Flags 0 ask for the basic PackageInfo only, with no activities, services or
            // signatures filled in.
            return YSDKSystem.getInstance().getApplicationContext().getPackageManager()
                    .getPackageInfo(YYB_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException means the package is not installed, so callers must check for
            // null.
            return null;
        }
    }
}
