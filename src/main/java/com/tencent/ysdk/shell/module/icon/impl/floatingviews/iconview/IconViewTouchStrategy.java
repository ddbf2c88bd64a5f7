/*
 * Sets out the floating icon's touch handling: raw touch events go in, and position fixes are
 * applied through added IconViewInterceptors. Forced correction also forbids spots beside a notch.
 * The nested callback receives the resulting down, move, up-with-edge, cancel and click events.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch.IconViewInterceptor;

/**
 * 悬浮icon的触摸处理：拖动、点击和位置矫正（刘海屏）
 */
public interface IconViewTouchStrategy {

    void handleTouchEvent(View iconView, MotionEvent motionEvent);

    void addInterceptor(IconViewInterceptor interceptor);

    /**
     * 强制矫正，不允许icon停在刘海旁边
     */
    void forceCorrectLocation(View iconView, Point location);

    void correctLocation(View iconView, Point location);

    void setAppNotchSupport(boolean isSupport);

    /**
     * 矫正后icon可以移动的屏幕区域
     */
    Rect getScreenRect();

    /**
     * 触摸结果回调，edge: 0 左侧, 1 右侧, 2 顶部, 3 底部
     */
    interface IconViewTouchCallback {
        /**
         * Move and up report the icon's new x and y; up also gives the edge it settles on.
         */
        void onTouchDown();

        void onTouchMove(int x, int y);

        void onTouchUp(int x, int y, int edge);

        void onCancel();

        void onClick(View v);
    }
}
