/*
 * Supplies the Android P notch source to the base correction and turns on isAroundNotch. The icon
 * can then slide past the notch unless the correction is forced.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchFactory;

/**
 * Android P icon interception.
 */
public class AndroidPIconViewInterceptor extends AbstractIconViewInterceptor{
    public AndroidPIconViewInterceptor(YSDKSystem system) {
        super(system);
    }

    @Override
    protected INotch getINotch() {
        return NotchFactory.getAndroidPNotch();
    }

    @Override
    protected boolean isAroundNotch() {
        // 需要绕开刘海
        return true;
    }
}
