/* Stand-in for the YSDK public API type com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener (the SDK's own class is not available here). */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/** The game shows anti-addiction instructions: at login and while playing. */
public interface AntiAddictListener {
    void onLoginLimitNotify(AntiAddictRet ret);

    void onTimeLimitNotify(AntiAddictRet ret);
}
