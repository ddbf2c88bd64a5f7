/* Stand-in for the YSDK public API type com.tencent.ysdk.module.immersiveicon.OnStateChangeListener (the SDK's own class is not available here). */
package com.tencent.ysdk.module.immersiveicon;

/** Told when an immersive icon feature's red point changes. */
public interface OnStateChangeListener {
    /**
     * @param tag    the feature, as given to IImmersiveIconApi.performFeature (e.g. "launchGift")
     * @param hasNew whether the feature has something new (a red point)
     */
    void onStateChange(String tag, boolean hasNew);
}
