/*
 * Builds the common touch strategy with the application context and registers the Android P notch
 * interceptor before the device-specific one. correctLocation stops at the first interceptor that
 * reports a correction, so this order gives the Android P interceptor priority.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch.AndroidPIconViewInterceptor;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch.DeviceIconViewInterceptor;

public class IconViewTouchStrategyFactory {
    private IconViewTouchStrategyFactory() {}

    public static IconViewTouchStrategy getCommonTouchStrategy(
            YSDKSystem system, IconViewTouchStrategy.IconViewTouchCallback callback) {
        IconViewCommonTouchStrategy touchStrategy =
                new IconViewCommonTouchStrategy(system.getApplicationContext(), callback);
        // Both interceptors receive the same YSDKSystem that was passed in.
        AndroidPIconViewInterceptor androidPIconViewInterceptor = new AndroidPIconViewInterceptor(system);
        DeviceIconViewInterceptor deviceIconViewInterceptor = new DeviceIconViewInterceptor(system);

        // 添加Android P拦截器
        touchStrategy.addInterceptor(androidPIconViewInterceptor);
        // 添加适配拦截器
        touchStrategy.addInterceptor(deviceIconViewInterceptor);
        return touchStrategy;
    }
}
