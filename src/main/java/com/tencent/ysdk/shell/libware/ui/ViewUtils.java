/*
 * Pixel and screen-size helpers built on display metrics, window metrics and system dimen
 * resources.
 */
package com.tencent.ysdk.shell.libware.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

public class ViewUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Display-metric size of the given context. It can differ from getScreenWindowWidth, which
        // uses the activity window's current bounds.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Activity 所在窗口的宽
     */
    public static int getScreenWindowWidth(Activity activity) {
        return getWindowBounds(activity).width();
    }

    /**
     * Activity 所在窗口的高
     */
    public static int getScreenWindowHeight(Activity activity) {
        return getWindowBounds(activity).height();
    }

    public static int getStatusBarHeight(Activity activity) {
        // Returns 0 when the system defines no such dimen.
        return getSystemDimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimen(activity, "navigation_bar_height");
    }

    private static Rect getWindowBounds(Activity activity) {
        // The bounds come from the window's current metrics, which follow resizing such as
        // multi-window.
        return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
    }

    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 for unknown names, and 0 pixels is returned in that case.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
