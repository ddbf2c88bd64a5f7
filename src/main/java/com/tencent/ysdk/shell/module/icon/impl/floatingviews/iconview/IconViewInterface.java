/*
 * Sets out what a floating icon must provide: the view added to the window and its inner ball,
 * animation control, the red-dot state, hiding at an edge, the edge code, the size mode, the
 * layout size, the icon image, and the touch strategy that moves it.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 悬浮icon，edge: 0 左侧, 1 右侧, 2 顶部, 3 底部
 */
public interface IconViewInterface {

    /**
     * 加到窗口上的view
     */
    View getIconView();

    /**
     * icon图片，它的父view是icon的圆形边框
     */
    View getIconBall();

    void clearViewAnimation();

    void clearIconLayoutAnimation();

    void updateViewContent(boolean isShowRed);

    /**
     * 贴边后把target半隐藏，needDelay时先停留一会
     */
    void startHideIcon(boolean needDelay, IconViewInterface target);

    void startShadowIcon();

    void setEdge(int edge);

    int getEdge();

    /**
     * 0 为正常尺寸，其它值表示窗口被改成了别的尺寸（如气泡）
     */
    int getCurrentIconViewMode();

    int getLayoutViewWidth();

    int getLayoutViewHeight();

    /**
     * 可在非UI线程调用
     */
    void updateIconImage(Bitmap bitmap);

    void setHideIconViewAnimator(IHideIconViewAnimator animator);

    IconViewTouchStrategy getIconViewTouchStrategy();
}
