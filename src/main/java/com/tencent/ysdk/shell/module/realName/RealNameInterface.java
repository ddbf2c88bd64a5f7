/*
 * Declares the real-name module's operations: opening the registration page for a user, giving the
 * login platform and nickname, submitting a filled RegisterRealNameRequestPara, and passing a
 * result on to the login module.
 */
package com.tencent.ysdk.shell.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;

/**
 * 实名制模块("realName")对外的接口, 由 RealNameApi 调用
 */
public interface RealNameInterface {

    void showRegisterPage(ePlatform platform, String openid, String atk, String nickName,
            RealNameInnerListener reallistener);

    ePlatform getUserLoginPltform();

    String getUserNickname();

    void notifyRegisterRealNameToLoginModule(BaseRet ret);

    void registerRealName(RegisterRealNameRequestPara requestPara, RealNameInnerListener reallistene);
}
