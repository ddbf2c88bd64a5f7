/* Stand-in for the YSDK public API type com.tencent.ysdk.module.user.UserListener (the SDK's own class is not available here). */
package com.tencent.ysdk.module.user;

/** The game's account callbacks. */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet relationRet);
}
