package com.tencent.ysdk.shell.module.icon;

import com.tencent.ysdk.shell.module.icon.impl.IconModule;

/**
 * Static entry other modules use to report red-point changes to the icon module.
 */
public class IconInnerAPI {
    /**
     * Does nothing when the icon module is not loaded.
     */
    public static void notifyStateChange(String iconID, boolean hasNew) {
        IconModule iconModule = IconApiImpl.getInstance().iconModule;
        if (null != iconModule) {
            iconModule.notifyStateChange(iconID, hasNew);
        }
    }
}
