/*
 * Shared sizes, colors and timings for the floating icon's halo ring, message bubble and bubble
 * text. Sizes are in dp or sp as their names say, and durations are in milliseconds.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Color;

public class IconViewConstants {
    /** 氛围环颜色相关 */
    public static final int MASK_RADIUS_DP = 3;

    public static final float MASK_STOKE_WIDTH = 0.5f;

    /** 气泡相关，单位为dp */
    public static final int BUBBLE_WIDTH_DP = 139;

    public static final int BUBBLE_HEIGHT_DP = 52;

    public static final int BUBBLE_MARGIN_DP = 7;

    public static final int BUBBLE_SOURCE_SIZE_DP = 44;

    public static final int BUBBLE_BALL_SIZE_DP = 26;

    public static final int BUBBLE_BALL_SOURCE_SIZE_DP = 20;

    public static final int BUBBLE_BALL_PADDING_DP = 5;

    /** 气泡文字相关 */
    public static final int MSG_LEFT_MARGIN_DP = 42;

    public static final int MSG_RIGHT_MARGIN_DP = 8;

    public static final int MSG_TEXT_SIZE_SP = 14;

    public static final int MSG_TOP_MARGIN_DP = 15;

    /**
     * Color.parseColor reads #AARRGGBB strings, so the first pair of hex digits is the alpha; each
     * value is parsed once when the class loads.
     */
    public static final int BACKGROUND_COLOR = Color.parseColor("#e6ffffff");

    public static final int BACKGROUND_RECT_COLOR = Color.parseColor("#26000000");

    public static final int ICON_VIEW_MSG_TEXT_COLOR = Color.parseColor("#d9000000");

    /** 气泡弹出动画总时长 */
    public static final long TIME_EMERGE_BUBBLE = 400;

    /** 气泡拉伸展开动画总时长 */
    public static final long TIME_STRETCH_BUBBLE = 500;

    /** 气泡定时关闭时长 */
    public static final long HIDE_BUBBLE_TASK_DELAY = 2000;
}
