/*
 * Strategy for reading notch information, one implementation per vendor.
 */
package com.tencent.ysdk.shell.libware.device.notch;

import android.content.Context;

/**
 * 刘海屏信息的获取方式, 每个厂商一种实现
 */
public interface INotch {
    NotchInfo getNotchInfo(Context context);
}
