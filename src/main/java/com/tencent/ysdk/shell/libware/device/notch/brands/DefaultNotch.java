/*
 * Reports no notch by answering false and null to the two hooks it overrides.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.graphics.Rect;

/**
 * 未识别厂商: 按没有刘海处理
 */
public class DefaultNotch extends AbstractCommonNotch {

    @Override
    protected boolean hasNotch(Context context) {
        return false;
    }

    @Override
    protected Rect getNotchRect(Context context) {
        return null;
    }
}
