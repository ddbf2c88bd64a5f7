/*
 * Immutable result holder. hasNotch is true only through the Rect constructor, even when that rect
 * is null.
 */
package com.tencent.ysdk.shell.libware.device.notch;

import android.graphics.Rect;

/**
 * 刘海信息: 无参构造表示没有刘海, 带 Rect 构造表示有刘海及其区域
 */
public class NotchInfo {

    private final boolean mHasNotch;
    private final Rect mRect;

    public NotchInfo() {
        mHasNotch = false;
        mRect = null;
    }

    public NotchInfo(Rect rect) {
        mHasNotch = true;
        mRect = rect;
    }

    public boolean hasNotch() {
        return mHasNotch;
    }

    public Rect getRect() {
        return mRect;
    }
}
