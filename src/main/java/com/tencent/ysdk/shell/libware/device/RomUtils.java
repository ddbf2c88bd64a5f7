/*
 * Decides the device vendor by comparing fixed lower-case names with Build.MANUFACTURER or
 * Build.BRAND. isHuawei accepts either of two names.
 */
package com.tencent.ysdk.shell.libware.device;

import android.os.Build;

/**
 * 按厂商判断 ROM
 */
public class RomUtils {

    public static boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    private static boolean is(String vendor) {
        // The call is made on the literal, so a null build field gives false and no exception.
        return vendor.equalsIgnoreCase(Build.MANUFACTURER) || vendor.equalsIgnoreCase(Build.BRAND);
    }
}
