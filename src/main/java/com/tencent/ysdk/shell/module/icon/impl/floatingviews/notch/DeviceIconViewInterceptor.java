/*
 * Supplies the device-specific notch source from NotchFactory and keeps the default isAroundNotch
 * of false. The icon is therefore always kept out of the notch's whole band.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchFactory;

/**
 * 设备刘海 icon拦截
 */
public class DeviceIconViewInterceptor extends AbstractIconViewInterceptor{
    public DeviceIconViewInterceptor(YSDKSystem system) {
        super(system);
    }

    @Override
    protected INotch getINotch() {
        return NotchFactory.getDeviceNotch();
    }
}
