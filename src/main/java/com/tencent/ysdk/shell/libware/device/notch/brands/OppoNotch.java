/*
 * Detects an OPPO notch from a package manager system feature and reads its bounds from a system
 * property by reflection on android.os.SystemProperties. The property is parsed as two corner
 * points, "a,b:c,d", and mapped into a Rect according to the current orientation. Exceptions from
 * parsing or reflection are handled by AbstractCommonNotch.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.util.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * OPPO 刘海屏实现类
 */
public class OppoNotch extends AbstractCommonNotch {

    @Override
    protected boolean hasNotch(Context context) throws Exception {
        return context.getPackageManager().hasSystemFeature(
                "com.oppo.feature.screen.heteromorphism");
    }

    @Override
    protected Rect getNotchRect(Context context) throws ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException, InstantiationException,
            IllegalAccessException {
        String screenValue = getScreenValue();

        if (!TextUtils.isEmpty(screenValue)) {
            // A value with no ':' or with a half that lacks ',' makes the indexing below throw,
            // and the base class catches that.
            String[] values = screenValue.split(":");
            // 获取leftTop,rightBottom
            String[] leftTop = values[0].split(",");
            String[] rightBottom = values[1].split(",");

            Rect rect = new Rect();
            int ori = DeviceUtils.getOrientation(context);
            // Landscape reads each pair as x,y: "0,378:80,702" gives left 0, top 378, right 80,
            // bottom 702.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                rect.left = CommonUtils.parseInt(leftTop[0], 0);
                rect.top = CommonUtils.parseInt(leftTop[1], 0);
                rect.right = CommonUtils.parseInt(rightBottom[0], 0);
                rect.bottom = CommonUtils.parseInt(rightBottom[1], 0);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait swaps each pair, so the same value gives left 378, top 0, right 702,
                // bottom 80; any other orientation leaves the rect all zeros.
                rect.left = CommonUtils.parseInt(leftTop[1], 0);
                rect.top = CommonUtils.parseInt(leftTop[0], 0);
                rect.right = CommonUtils.parseInt(rightBottom[1], 0);
                rect.bottom = CommonUtils.parseInt(rightBottom[0], 0);
            }

            return rect;
        }

        // A null or empty property returns null, which the base class passes to the NotchInfo
        // constructor as is.
        return null;

    }

    private static String getScreenValue() throws ClassNotFoundException, NoSuchMethodException,
            InstantiationException, IllegalAccessException, InvocationTargetException {
        // 获取SystemProperties
        Class<?> systemProperties = Class.forName("android.os.SystemProperties");
        // get系统属性
        Method get = systemProperties.getMethod("get", String.class);
        // This instance serves only as the receiver of the static get call.
        Object object = systemProperties.newInstance();
        return (String) get.invoke(object, "ro.oppo.screen.heteromorphism");
    }

}
