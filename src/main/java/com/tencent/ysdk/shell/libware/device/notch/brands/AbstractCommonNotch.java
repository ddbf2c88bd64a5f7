/*
 * Base for ROM-specific notch handlers: subclasses answer hasNotch and getNotchRect, and
 * getNotchInfo turns those answers into a NotchInfo computed once per instance. Only when a notch
 * is reported is the rect fetched; no notch, or an exception from either subclass method, yields
 * an empty NotchInfo. generateCommonRect lets subclasses that know only a size place the notch
 * centred on an edge.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchInfo;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * Notch特征性质抽象实现类
 */

public abstract class AbstractCommonNotch implements INotch {

    protected static final String TAG = "AbstractCommonNotch";

    /**
     * Once set, this is returned for every later call, whatever Context or orientation is current
     * then.
     */
    protected NotchInfo mNotchInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (null != mNotchInfo) {
            return mNotchInfo;
        }
        try {
            boolean hasNotch = hasNotch(context);
            if (!hasNotch) {
                mNotchInfo = new NotchInfo();
            } else {
                Rect notchRect = getNotchRect(context);
                mNotchInfo = new NotchInfo(notchRect);
            }

            return mNotchInfo;
        } catch (Exception e) {
            // Failures such as a missing vendor class are logged and cached as an empty result, so
            // they are not retried.
            Logger.e(TAG, e);
            mNotchInfo = new NotchInfo();
            return mNotchInfo;
        }
    }

    /**
     * Portrait example: screen width 1080 and a 200 by 80 notch give left 440, top 0, right 640,
     * bottom 80. In landscape the notch is centred on the left edge instead, and any other
     * orientation leaves all zeros.
     */
    protected Rect generateCommonRect(Context context, int notchWidth, int notchHeight) {
        int ori = DeviceUtils.getOrientation(context);
        int screenW = ViewUtils.getScreenWidth(context);
        int screenH = ViewUtils.getScreenHeight(context);
        Rect rect = new Rect();
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            rect.left = (screenW - notchWidth) / 2;
            rect.top = 0;
            rect.right = rect.left + notchWidth;
            rect.bottom = notchHeight;
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            rect.left = 0;
            rect.top = (screenH - notchHeight) / 2;
            rect.right = notchWidth;
            rect.bottom = rect.top + notchHeight;
        }
        return rect;
    }

    protected abstract boolean hasNotch(Context context) throws Exception;

    protected abstract Rect getNotchRect(Context context) throws Exception;
}
