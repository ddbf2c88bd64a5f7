/*
 * Bundles the anti-addiction instruction, the parsed visitor login response and the login callback
 * into one object so they can be handed on together. The three fields are set only in the
 * constructor, stored exactly as passed including nulls, and read back through plain getters.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.model;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;

/**
 * 动态接口返回的数据
 */
public class InnerInstruction {
    //动态接口返回的指令
    private AntiAddictRet mInstruction;

    //登录的回调函数
    private LoginAntiAddictCallBack mLoginCallback;

    //解析动态接口 + 游客登录的返回数据
    private VisitorLoginModel mVisitorLoginModel;

    public InnerInstruction(AntiAddictRet instruction, VisitorLoginModel visitorLoginModel,
                            LoginAntiAddictCallBack callBack) {
        this.mInstruction = instruction;
        mLoginCallback = callBack;
        mVisitorLoginModel = visitorLoginModel;
    }

    public AntiAddictRet getInstruction() {
        return mInstruction;
    }

    public LoginAntiAddictCallBack getLoginCallback() {
        return mLoginCallback;
    }

    public VisitorLoginModel getVisitorLoginModel() {
        return mVisitorLoginModel;
    }
}
