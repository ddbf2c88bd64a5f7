/*
 * Turns raw touch events on the floating icon into down, move, click, release and cancel
 * callbacks. handleTouchEvent sends each action to a helper. The helpers share the finger
 * coordinates, the down point and the click and throttle flags, and a main-looper Handler clears
 * the flags after timeouts. Drag and release positions go through correctLocation, which asks the
 * registered interceptors in order and keeps the screen rect of the first one that corrects. A
 * release also works out the nearest screen edge from the finger position.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch.IconViewInterceptor;

import java.util.ArrayList;
import java.util.List;

public class IconViewCommonTouchStrategy implements IconViewTouchStrategy {

    private static final String TAG = "IconViewCommonTouchStrategy";

    private static final int BASE_WHAT = 21;

    /**
     * Message codes: 21 shifted left by 10 gives 21504 and shifted by 11 gives 43008, so the two
     * timers never share a what value and can be removed separately.
     */
    private static final int CLICK_CALLBACK = (BASE_WHAT << 8) << 2;

    private static final int THROTTLE_CALLBACK = (BASE_WHAT << 8) << 3;

    /**
     * An UP that arrives later than the system tap timeout after DOWN is no longer a click,
     * because the CLICK_CALLBACK message has already cleared mIsClick.
     */
    private static final long CLICK_TIME_OUT = ViewConfiguration.getTapTimeout();

    /**
     * After a DOWN, further DOWNs are ignored for this many milliseconds unless a drag or this
     * timer lifts the throttle.
     */
    private static final long THROTTLE_TIME_OUT = 1000L;

    /**
     * Movement threshold in raw pixels on either axis; smaller jitter neither moves the icon nor
     * cancels a pending click.
     */
    private static final int MIN_MOVE_DISTANCE = 12;

    private Context mContext;

    private IconViewTouchCallback mCallback;

    private float xInView;
    private float yInView;
    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;

    /**
     * True from DOWN until the tap timeout expires or a move starts; UP checks it to choose
     * between click and release.
     */
    private boolean mIsClick;
    /**
     * Stops onClick from being delivered twice for the same DOWN.
     */
    private boolean mIsClickConsumed;
    private boolean mIsThrottle;

    // 保存不同的拓展机型拦截器
    private List<IconViewInterceptor> mInterceptor = new ArrayList<>();
    // 应用是否开启刘海屏幕
    private static boolean sIsAppNotchSupport;

    /**
     * Reused for every move and release, so no Point is created per event; callbacks receive only
     * its x and y values.
     */
    private Point mLocation = new Point();
    // 保存矫正后的屏幕区域
    private Rect mScreenRect = new Rect();

    /**
     * Timer messages arrive on the main thread and only reset a flag; no callback is fired from
     * here.
     */
    private Handler mHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case CLICK_CALLBACK:
                            mIsClick = false;
                            break;
                        case THROTTLE_CALLBACK:
                            mIsThrottle = false;
                            break;
                    }
                }
            };

    public IconViewCommonTouchStrategy(Context context, IconViewTouchCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    public void handleTouchEvent(View iconView, MotionEvent motionEvent) {
        // 记录当前全局坐标, 手指移动中使用
        xInScreen = motionEvent.getRawX();
        // Y values are measured from below the status bar, matching the down point recorded in
        // handleActionDown, so distances compare like with like.
        yInScreen = motionEvent.getRawY() - getStatusBarHeight();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While throttled, the DOWN is dropped entirely, so the down point and the click
                // flags keep their previous values.
                if (mIsThrottle) {
                    Logger.d(TAG, "isThrottle");
                    return;
                }

                handleActionDown(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within MIN_MOVE_DISTANCE of the down point on both axes are ignored, so a
                // shaky tap still counts as a click.
                if (!needUpdateViewPosition()) {
                    return;
                }

                handleActionMove(iconView);
                break;
            case MotionEvent.ACTION_UP:
                // A click ends the gesture here; edge detection and onTouchUp run only for a drag
                // or a press held past the tap timeout.
                if (handleActionClick(iconView)) {
                    return;
                }

                handleActionUp(iconView);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mCallback != null) {
                    mCallback.onCancel();
                }
                break;
        }
    }

    private void handleActionDown(MotionEvent event) {
        // Each accepted DOWN starts a possible click and opens the throttle window; both timers
        // are posted below.
        mIsClick = true;
        mIsClickConsumed = false;
        mIsThrottle = true;

        // 处理点击回调，防止错误操作
        mHandler.sendEmptyMessageDelayed(CLICK_CALLBACK, CLICK_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(THROTTLE_CALLBACK, THROTTLE_TIME_OUT);

        if (mCallback != null) {
            mCallback.onTouchDown();
        }

        // 记录点击位置在view中的坐标和在屏幕中的坐标,用于移动计算
        xInView = event.getX();
        yInView = event.getY();
        xDownInScreen = event.getRawX();
        // 减去状态栏高度
        yDownInScreen = event.getRawY() - getStatusBarHeight();
    }

    private void handleActionMove(View iconView) {
        // 取消点击回调监听
        if (mIsClick) {
            mIsClick = false;
            mIsThrottle = false;
            mHandler.removeMessages(CLICK_CALLBACK);
            mHandler.removeMessages(THROTTLE_CALLBACK);
        }

        if (mCallback != null) {
            // Subtracting the touch offset inside the view gives the view's top-left corner, e.g.
            // finger at (500, 800) pressed at (20, 30) in the view gives (480, 770).
            int x = (int) (xInScreen - xInView);
            int y = (int) (yInScreen - yInView);

            mLocation.x = x;
            mLocation.y = y;
            // 执行位置矫正，使刘海屏幕机型可以规避刘海
            correctLocation(iconView, mLocation);

            mCallback.onTouchMove(mLocation.x, mLocation.y);
        }
    }

    private boolean handleActionClick(View view) {
        // 返回点击事件是否被消费
        if (mIsClick) {
            if (mIsClickConsumed) {
                return true;
            }

            // The throttle timer keeps running, so a new DOWN within a second of a click is still
            // ignored.
            mIsClickConsumed = true;
            mHandler.removeMessages(CLICK_CALLBACK);
            if (mCallback != null) {
                mCallback.onClick(view);
            }
            return true;
        }
        return false;
    }

    private void handleActionUp(View iconView) {
        // Reached only for a drag or a long press; the edge code is 0 left, 1 right, 2 top, 3
        // bottom.
        int edge = judgeEdge();
        Logger.d(TAG, "edge : " + edge);

        if (mCallback != null) {
            // Unlike a move, the release reports the finger position rather than the view's
            // top-left corner.
            mLocation.x = (int) xInScreen;
            mLocation.y = (int) yInScreen;
            // 执行位置矫正，使刘海屏幕机型可以规避刘海
            correctLocation(iconView, mLocation);

            Logger.d(TAG, "x : " + mLocation.x + " , y : " + mLocation.y);

            mCallback.onTouchUp(mLocation.x, mLocation.y, edge);
        }
    }

    /**
     * Picks the left or right half by the view's left edge (finger x minus xInView), picks the
     * upper or lower half by finger y, then compares the finger's distance to that side with its
     * distance to that top or bottom. Example on 1080x1920: finger (1000, 1500) with xInView 30
     * gives a left edge of 970 > 540; 1500 > 420 selects the lower half; the distance to the
     * right, 80, is not greater than the distance to the bottom, 420, so it returns 1. Ties go to
     * the side.
     */
    private int judgeEdge() {
        // 获取屏幕的宽高
        int screenWidth = ViewUtils.getScreenWidth(mContext);
        int screenHeight = ViewUtils.getScreenHeight(mContext);

        // 主要流程为判断当前icon在屏幕的哪个方向上,如果在正方形或者矩形,则可以根据斜线来判断方向,参考以下矩形的方式:
        //-----------------y=h轴----------------
        //     /             |             \
        //    /              |              \
        // x=0轴     x-y=0           x+y-w=0      x=w轴
        //    \              |              /
        //     \             |             /
        //-----------------y=0轴-------------
        // 返回值: 0 左侧, 1 右侧, 2 顶部, 3 底部

        // 首先判断当前icon是在x=w/2的轴的哪一侧

        // x=w/2 右侧
        if (xInScreen - xInView > screenWidth * 1f / 2) {
            // x+y-w
            if (yInScreen > screenHeight - yInScreen) {
                // 处于x+y-w=0右侧，则在底部
                if ((screenWidth - xInScreen) > (screenHeight - yInScreen)) {
                    // 处于x-y=0右侧，则在底部
                    return 3;
                } else {
                    // 处于x-y=0左侧，则在右侧
                    return 1;
                }

            } else {
                // 处于x+y-w=0左侧，则在顶部
                if ((screenWidth - xInScreen) > yInScreen) {
                    // 处于x-y=0右侧，则在顶部
                    return 2;
                } else {
                    // 处于x-y=0左侧，则在右侧
                    return 1;
                }
            }
        } else {
            // x-y
            if (yInScreen > screenHeight - yInScreen) {
                // 处于x+y-w=0右侧，则在底部
                if (xInScreen > (screenHeight - yInScreen)) {
                    // 处于x-y=0右侧，则在底部
                    return 3;
                } else {
                    // 处于x-y=0左侧，则在左侧
                    return 0;
                }
            } else {
                // 处于x+y-w=0左侧，则在顶部
                if (xInScreen > yInScreen) {
                    // 处于x-y=0右侧，则在顶部
                    return 2;
                } else {
                    // 处于x-y=0左侧，则在左侧
                    return 0;
                }
            }
        }
    }

    private boolean needUpdateViewPosition() {
        // Measured against the down point, not the previous MOVE, so bringing the finger back
        // within 12 pixels of where it went down makes MOVE events ignored again.
        return (Math.abs(xInScreen - xDownInScreen) > MIN_MOVE_DISTANCE
                || Math.abs(yInScreen - yDownInScreen) > MIN_MOVE_DISTANCE);
    }

    @Override
    public void addInterceptor(IconViewInterceptor interceptor) {
        // Interceptors are consulted in the order they are added, and duplicates are kept.
        mInterceptor.add(interceptor);
    }

    @Override
    public void forceCorrectLocation(View iconView, Point location) {
        // isForce is passed unchanged to each interceptor, which decides what it means.
        correctLocation(iconView, location, true);
    }

    @Override
    public void correctLocation(View iconView, Point location) {
        correctLocation(iconView, location, false);
    }

    private void correctLocation(View iconView, Point location, boolean isForce) {
        // With notch support off, the location passes through unchanged and mScreenRect keeps its
        // last value.
        if (!sIsAppNotchSupport) {
            Logger.d(TAG, "app not support notch");
            return;
        }

        // 执行拦截器
        for (IconViewInterceptor interceptor : mInterceptor) {
            // An interceptor may change location in place; the first that reports a correction
            // stops the loop, and its screen rect becomes the one getScreenRect returns.
            boolean isCorrected = interceptor.correctLocation(iconView, location, isForce);
            if (isCorrected) {
                mScreenRect = interceptor.getScreenRect();
                break;
            }
        }
    }

    @Override
    public void setAppNotchSupport(boolean isSupport) {
        // The field is static, so this setting applies to every instance of this class, not only
        // the one called.
        sIsAppNotchSupport = isSupport;
    }

    @Override
    public Rect getScreenRect() {
        // Returns the field's Rect itself; it starts empty and is replaced only when an
        // interceptor corrects a location.
        return mScreenRect;
    }

    private int getStatusBarHeight() {
        // Looked up on every touch event, using whichever activity YSDKSystem currently holds.
        return ViewUtils.getStatusBarHeight(YSDKSystem.getInstance().getActivity());
    }
}
