/*
 * Contract for the message bubble beside the icon: showing it with text, collapsing it, restoring
 * sizes and reporting whether it is animating. Each phase is signalled through
 * OnShowHideBubbleCallback.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

/**
 * icon旁的消息气泡：弹出、拉伸展示消息、收缩回icon
 */
public interface IShowIconBubbleAnimator {

    void setOnShowHideBubbleCallback(OnShowHideBubbleCallback callback);

    void showBubbleAndMsg(IconViewInterface target, String msg);

    /**
     * 收起气泡
     */
    void clearAnimator(IconViewInterface target);

    /**
     * 气泡球和边框恢复到源尺寸
     */
    void reset(IconViewInterface target);

    boolean isAnimatorRunning();

    /**
     * Listener for each bubble phase; the stretching callback reports the current width in pixels
     * so the caller can follow it frame by frame.
     */
    interface OnShowHideBubbleCallback {
        void onBubbleShowStart();

        void onBubbleShowCompleted();

        void onBubbleStretchOrShrinkStart();

        /**
         * @param lineWidth 当前气泡宽度(px)
         */
        void onBubbleStretchingOrShrinking(int lineWidth);

        void onBubbleStretchOrShrinkEnd();

        void onBubbleHideCompleted();
    }
}
