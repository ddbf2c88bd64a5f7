/*
 * Notch detection for one vendor's ROM. It reads a system property through the hidden
 * SystemProperties class and sizes the notch from system dimen resources.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.Method;

/**
 * 小米刘海屏实现类
 */
public class XiaomiNotch extends AbstractCommonNotch {

    @Override
    protected boolean hasNotch(Context context) throws Exception {
        // 系统属性 ro.miui.notch 为 1 表示刘海屏
        Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
        Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
        // The property defaults to 0 when absent, so only a value of exactly 1 counts as a notch.
        // Reflection errors propagate to the caller.
        return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
    }

    @Override
    protected Rect getNotchRect(Context context) {
        // Width and height fall back to 0 through getDimen when the resources are missing.
        return generateCommonRect(context, getDimen(context, "notch_width"), getDimen(context, "notch_height"));
    }

    private int getDimen(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        // A resource id of 0 means not found, which gives 0 pixels.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
