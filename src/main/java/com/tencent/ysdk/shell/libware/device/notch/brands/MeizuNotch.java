/*
 * Notch detection for one vendor's ROM.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.Field;

/**
 * 魅族刘海屏实现类
 */
public class MeizuNotch extends AbstractCommonNotch {

    @Override
    protected boolean hasNotch(Context context) throws Exception {
        // The class is loaded through reflection. A missing class or field throws, and hasNotch
        // declares that exception so the caller can handle it.
        Class<?> flymeFeature = context.getClassLoader().loadClass("flyme.config.FlymeFeature");
        Field field = flymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
        // Reads a static Boolean field, hence the null receiver.
        return (Boolean) field.get(null);
    }

    @Override
    protected Rect getNotchRect(Context context) {
        // The notch width and height come from system dimen resources. A missing resource counts
        // as 0 before generateCommonRect builds the rect.
        return generateCommonRect(context, getDimen(context, "fringe_width"), getDimen(context, "fringe_height"));
    }

    private int getDimen(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the name is unknown, so 0 pixels is returned and
        // getDimensionPixelSize is not called.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
