/* Stand-in for the YSDK public API type com.tencent.ysdk.module.launchgift.OnLaunchGiftListener (the SDK's own class is not available here). */
package com.tencent.ysdk.module.launchgift;

/** Gets a launch gift's signed configuration for the game to verify and grant. */
public interface OnLaunchGiftListener {
    void notifyLaunchGift(String conf, long ts, String sig);
}
