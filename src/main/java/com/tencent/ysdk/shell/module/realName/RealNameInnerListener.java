/*
 * Callback that carries a real-name registration result as a BaseRet.
 */
package com.tencent.ysdk.shell.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * 实名制注册结果的回调(登录模块和实名界面)
 */
public interface RealNameInnerListener {
    void OnRegisterRealNameNotify(BaseRet ret);
}
