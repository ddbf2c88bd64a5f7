/*
 * Checks Vivo notch support with a reflected isFeatureSupport call and, when it is present, places
 * a fixed-size notch with generateCommonRect.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Vivo刘海屏实现类
 */
public class VivoNotch extends AbstractCommonNotch {

    private static final int VIVO_NOTCH_SUPPORT = 0x00000020;

    @Override
    protected boolean hasNotch(Context context) throws ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> VIVO_NOTCH = context.getClassLoader().loadClass("VIVO_NOTCH");
        Method method = VIVO_NOTCH.getMethod("isFeatureSupport", int.class);
        // A missing class or failed invocation propagates to the base class, which caches an empty
        // NotchInfo.
        return (Boolean) method.invoke(VIVO_NOTCH, VIVO_NOTCH_SUPPORT);
    }

    @Override
    protected Rect getNotchRect(Context context) {
        // The sizes are fixed in dp and scaled by density, then truncated: at density 2.75 the
        // notch is 275 px wide and 74 px high (74.25 truncated).
        int notchWidth = getNotchWidth(context);
        int notchHeight = getNotchHeight(context);
        return generateCommonRect(context, notchWidth, notchHeight);
    }

    /**
     * @return 返回实际像素值
     */
    private int getNotchHeight(Context context) {
        //刘海区域固定高度为27dp
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (27 * density);
    }

    private int getNotchWidth(Context context) {
        float density = getDensity(context);
        // Uses the same density that getNotchHeight reads directly, so both dimensions scale
        // together.
        return (int) (100 * density);
    }

    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

}
