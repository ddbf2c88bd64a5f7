package com.tencent.ysdk.shell.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * 登录时防沉迷指令的回调, 由登录模块实现
 */
public interface LoginAntiAddictCallBack {

    /** 执行了登录限制指令, 登录继续 */
    void onExecuteInstruction(AntiAddictRet ret);

    /** 用户需要实名 */
    void onRegisterRealName();

    /** 实名页关闭后重新登录校验 */
    void onRequestLogin(int loginType);

    /** 以游客身份登录 */
    void onVisitorLogin();
}
