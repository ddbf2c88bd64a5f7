/* Stand-in for the YSDK public API type com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi (the SDK's own class is not available here). */
package com.tencent.ysdk.module.immersiveicon;

import java.util.HashMap;

/** The game's calls to the immersive icon (features shown inside the game's own UI). */
public interface IImmersiveIconApi {
    String getIconVersion();

    void performFeature(String tag);

    void performFeature(String tag, HashMap<String, String> extraData);

    void regOnStateChangeListener(OnStateChangeListener listener);
}
