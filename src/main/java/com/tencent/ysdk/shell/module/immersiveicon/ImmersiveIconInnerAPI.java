/*
 * Static entry that lets SDK-internal code report a tag's new-content state to the immersive icon
 * module; it does nothing when that module is absent.
 */
package com.tencent.ysdk.shell.module.immersiveicon;

public class ImmersiveIconInnerAPI {
    public static void notifyStateChange(String innerTag, boolean hasNew) {
        ImmersiveIconInterface immersiveIconInterface = ImmersiveIconApiImpl.getInstance().immersiveIconInterface;
        if (null != immersiveIconInterface) {
            immersiveIconInterface.notifyStateChange(innerTag, hasNew);
        }
    }
}
