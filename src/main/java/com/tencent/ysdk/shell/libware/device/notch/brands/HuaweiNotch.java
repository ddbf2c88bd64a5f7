/*
 * Queries Huawei notch support by reflection on a system utility class loaded through the
 * context's class loader. Reflection failures, such as the class being absent, propagate to
 * AbstractCommonNotch.getNotchInfo, which logs them and caches an empty NotchInfo.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 华为Notch实现类
 */
public class HuaweiNotch extends AbstractCommonNotch {

    @Override
    protected boolean hasNotch(Context context) throws ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass(
                "com.huawei.android.util.HwNotchSizeUtil");
        Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
        // The class object is passed as the receiver, which a static method ignores.
        return (Boolean) get.invoke(HwNotchSizeUtil);
    }

    @Override
    protected Rect getNotchRect(Context context) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        int[] notchSize = getNotchSize(context);
        // A null size still yields a rect: 0 by 0 in portrait collapses to the top-edge centre,
        // for example left and right both 540 on a 1080-wide screen.
        if (null == notchSize) {
            return generateCommonRect(context, 0, 0);
        } else {
            // Index 0 is taken as the width and index 1 as the height.
            int notchWidth = notchSize[0];
            int notchHeight = notchSize[1];
            return generateCommonRect(context, notchWidth, notchHeight);
        }

    }

    private int[] getNotchSize(Context context) throws ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass(
                "com.huawei.android.util.HwNotchSizeUtil");
        Method get = HwNotchSizeUtil.getMethod("getNotchSize");
        return (int[]) get.invoke(HwNotchSizeUtil);
    }

}
