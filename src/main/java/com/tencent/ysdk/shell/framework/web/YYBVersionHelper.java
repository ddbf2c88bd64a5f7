package com.tencent.ysdk.shell.framework.web;

import android.content.pm.PackageInfo;

import com.tencent.ysdk.shell.libware.apk.YYBUtils;

/**
 * 应用宝版本号, 供 H5 查询
 */
public class YYBVersionHelper {

    /**
     * The installed YYB's version code, "0" when it is not installed.
     */
    public static String getYYBListVersion() {
        PackageInfo info = YYBUtils.getInstalledYYBInfo();
        // versionCode is sent as decimal text, so H5 always gets a string.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }
}
