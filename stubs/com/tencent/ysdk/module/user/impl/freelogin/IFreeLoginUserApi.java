/* Stand-in for the YSDK public API type com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi (the SDK's own class is not available here). */
package com.tencent.ysdk.module.user.impl.freelogin;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/** Login with an account handed over by a cloud-game host. */
public interface IFreeLoginUserApi {
    int loginBeforeCheck(ePlatform platform, UserLoginRet ret);

    void setLoginInfo(String loginInfo);

    boolean isDebug();

    String getLoginInfo();

    ePlatform getLoginPlatformFormInfo();

    boolean isFreeAutoLoginValid();
}
