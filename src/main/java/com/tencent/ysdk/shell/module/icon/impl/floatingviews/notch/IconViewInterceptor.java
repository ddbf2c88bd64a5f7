/*
 * Contract for a device-specific rule that may correct the icon's location and reports the usable
 * screen area.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * 按机型矫正icon位置的拦截器，矫正了位置时返回true
 */
public interface IconViewInterceptor {

    boolean correctLocation(View target, Point location, boolean isForce);

    Rect getScreenRect();
}
