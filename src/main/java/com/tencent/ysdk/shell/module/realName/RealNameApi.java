/*
 * Gives callers one entry point to real-name registration without a direct reference to its
 * implementation. Each public method resolves the module registered under the name realName
 * through ModuleManager and forwards the call when that module implements RealNameInterface;
 * otherwise it logs a notice and returns a neutral value. The resolved module is cached after the
 * first successful lookup, and until then every call repeats the lookup.
 */
package com.tencent.ysdk.shell.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;

public class RealNameApi {

    private static final String TAG = "YSDK.RealNameApi";
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile RealNameApi instance = null;

    private RealNameInterface realNameInterfaceImp = null;

    private RealNameApi() {
    }

    public static RealNameApi getInstance() {
        // The outer null test skips the lock once the instance exists; the inner test stops two
        // threads that both passed the outer test from each creating an instance.
        if (instance == null) {
            synchronized (RealNameApi.class) {
                if (instance == null) {
                    instance = new RealNameApi();
                }
            }
        }
        return instance;
    }

    /**
     * 启动实名制注册
     *
     * @param platformIn  平台
     * @param openidIn    user标识
     * @param aktIn       atk
     * @param usernameIn  用户昵称
     * @param reallistene 回调
     */
    public void showRegisterPage(ePlatform platformIn, String openidIn, String aktIn, String usernameIn,
                                 RealNameInnerListener reallistene) {
        RealNameInterface realNameInnerInterface = getOrLoadRealNameInnerInterface();
        if (realNameInnerInterface != null) {
            realNameInnerInterface.showRegisterPage(platformIn, openidIn, aktIn, usernameIn, reallistene);
        } else {
            // Without the module the listener is never called, so the caller receives no result at
            // all.
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("showRegisterPage"));
        }
    }

    /**
     * 获得玩家登录平台
     *
     * @return platform
     */
    public ePlatform getUserLoginPltform() {
        RealNameInterface realNameInnerInterface = getOrLoadRealNameInnerInterface();
        if (realNameInnerInterface != null) {
            return realNameInnerInterface.getUserLoginPltform();
        } else {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("getUserLoginPltform"));
            // When the module is absent, the result is ePlatform.None rather than null.
            return ePlatform.None;
        }
    }

    /**
     * 获得玩家昵称
     *
     * @return nick name
     */
    public String getUserNickname() {
        RealNameInterface realNameInnerInterface = getOrLoadRealNameInnerInterface();
        if (realNameInnerInterface != null) {
            return realNameInnerInterface.getUserNickname();
        } else {
            Logger.d(TAG, CommonUtils.getCommonNotifyMsg("getUserNickname"));
            // Returns an empty string, not null, when the module is absent.
            return "";
        }
    }

    /**
     * 通知实名制注册结果
     *
     * @param rsp 注册结果
     */
    public void notifyRegisterRealName(BaseRet rsp) {
        RealNameInterface realNameInnerInterface = getOrLoadRealNameInnerInterface();
        if (realNameInnerInterface != null) {
            realNameInnerInterface.notifyRegisterRealNameToLoginModule(rsp);
        } else {
            Logger.d(TAG, CommonUtils.getCommonNotifyMsg("notifyRegisterRealName"));
        }
    }

    /**
     * 注册实名制
     *
     * @param request    参数
     * @param reallistene 回调
     */
    public void registerRealName(RegisterRealNameRequestPara request, RealNameInnerListener reallistene) {
        RealNameInterface realNameInnerInterface = getOrLoadRealNameInnerInterface();
        if (realNameInnerInterface != null) {
            realNameInnerInterface.registerRealName(request, reallistene);
        } else {
            Logger.d(TAG, CommonUtils.getCommonNotifyMsg("registerRealName"));
        }
    }

    private RealNameInterface getOrLoadRealNameInnerInterface() {
        // Only a non-null cache short-circuits; a failed lookup leaves the field null, so the next
        // call tries again, for instance after the module has been registered.
        if (realNameInterfaceImp != null) {
            return realNameInterfaceImp;
        }
        ModuleManager manager = ModuleManager.getInstance();
        if (manager != null) {
            Module module = manager.getModuleByName("realName");
            // instanceof is false for null, so a missing module and a module of another type are
            // handled the same way.
            if (module instanceof RealNameInterface) {
                realNameInterfaceImp = (RealNameInterface) module;
            }
        }
        return realNameInterfaceImp;
    }
}
