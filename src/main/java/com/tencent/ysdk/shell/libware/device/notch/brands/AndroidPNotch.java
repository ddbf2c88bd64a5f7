package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchInfo;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.List;

/**
 * Android P的Notch解决方案
 */
public class AndroidPNotch implements INotch {

    private static final String TAG = "AndroidPNotch";
    private NotchInfo mNotchInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (null != mNotchInfo) {
            return mNotchInfo;
        }

        // Below Android P there is no DisplayCutout, so the answer is cached as "no notch".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            mNotchInfo = new NotchInfo();
            return mNotchInfo;
        }

        NotchInfo notchInfo;
        try {
            notchInfo = getNotchInfoInner(context);
            // These early returns are not cached, so a call made before layout or attach can
            // succeed on a later call. Note that even a valid result is not stored in mNotchInfo.
            if (null == notchInfo) {
                //未调用到DisplayCutout相关信息，
                return new NotchInfo();
            }
            if (!notchInfo.hasNotch()) {
                return notchInfo;
            }

        } catch (Exception e) {
            Logger.e(TAG, e);
            return new NotchInfo();
        }

        return notchInfo;

    }

    private NotchInfo getNotchInfoInner(Context context) {

        // Window insets can only be read through an Activity's window; other contexts yield null
        // and the result is not cached.
        if (!(context instanceof Activity)) {
            return null;
        }

        View decorView = ((Activity) context).getWindow().getDecorView();
        if (decorView.getWidth() == 0) {
            // 开发者可以在 activity 的 onCreate() 方法中获取 DisplayCutout 对象，
            // 不过，此时获取的各项值是空的。如果要获取有效值，应先监听 View.onApplyWindowInsets()，
            // 然后在回调中获取此对象。
            return null;
        }

        WindowInsets windowInsets = decorView.getRootWindowInsets();

        if (windowInsets == null) {
            // 窗口需要在附加到窗口管理器之后才能获得WindowInsets。

            return new NotchInfo();
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();

        if (displayCutout == null) {
            // 如果设备没有刘海屏，或者应用处于多窗口模式，则 DisplayCutout 为 null。
            return new NotchInfo();
        }

        List<Rect> rects = displayCutout.getBoundingRects();
        if (rects.isEmpty()) {
            return new NotchInfo();
        }

        // Only the first bounding rect is used; additional cutouts are ignored.
        return new NotchInfo(rects.get(0));

    }


}
