/* Stand-in for the YSDK public API type com.tencent.ysdk.module.launchgift.ILaunchGiftApi (the SDK's own class is not available here). */
package com.tencent.ysdk.module.launchgift;

/** The game's launch-gift calls. */
public interface ILaunchGiftApi {
    boolean checkLaunchGift();

    void setGameUID(String uid);

    void showLaunchGiftView();

    void regOnLaunchGiftListener(OnLaunchGiftListener listener);
}
