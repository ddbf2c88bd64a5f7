/*
 * Gives callers one process-wide entry point for WX login operations and forwards each one to the
 * module registered under the name "user_wx". Every public method first calls
 * getOrLoadUserInnerInterface, which looks the module up through ModuleManager and caches it once
 * found. If the module is absent, the call is logged and a fallback result is returned instead of
 * throwing. The cached module is the only shared state, so no call order is required; the lookup
 * is simply retried on each call until it succeeds.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

public class WXUserApi {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    private volatile static WXUserApi instance;
    /**
     * Cached module; stays null until the lookup finds a module that implements
     * UserInnerInterface.
     */
    private UserInnerInterface userWXInnerInterfaceImp;
    private static String appId = null;

    private WXUserApi() {
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static WXUserApi getInstance() {
        if (instance == null) {
            synchronized (WXUserApi.class) {
                if (instance == null) {
                    instance = new WXUserApi();
                }
            }
        }
        return instance;
    }

    public void login() {
        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            Logger.d("YSDK_LOGIN_WX", "wx login");
            impl.login();
        } else {
            Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("login"));
        }
    }

    /**
     * When no module is available this returns an empty UserLoginRet rather than null, while
     * getLaunchRecord and handleIntent return null in the same case, so callers must handle both
     * kinds of fallback.
     */
    public UserLoginRet getLoginRecord() {

        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            return impl.getLoginRecord();
        }

        Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("getLoginRecord"));
        return new UserLoginRet();
    }

    public UserLoginRet getLaunchRecord() {
        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            return impl.getLaunchRecord();
        }
        Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("getLaunchRecord"));
        return null;
    }

    public void setUserListener(UserListener listener) {

        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            impl.setUserListener(listener);
        } else {
            Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("setUserListener"));
        }
    }

    public WakeupRet handleIntent(Intent intent) {

        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            return impl.handleIntent(intent);
        }
        Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("handleIntent"));
        return null;
    }

    public void loginWithLocalRecord(boolean isAuto) {
        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            Logger.d("YSDK_LOGIN_WX", "wx local login");
            impl.loginWithLocalRecord(isAuto);
        } else {
            Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("loginWithLocalRecord"));
        }
    }

    public void loginWithLaunchRecord() {
        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            impl.loginWithLaunchRecord();
        } else {
            Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("loginWithLaunchRecord"));
        }
    }

    public void logout() {

        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            impl.logout();
        } else {
            Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("logout"));
        }

    }

    public void queryUserInfo(UserRelationListener listener) {
        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            impl.queryUserInfo(listener);
        } else {
            Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
        }
    }

    /**
     * The module exposes its platform object as a plain Object, and it is returned only if it is
     * an IWXAPI, so a missing module and an object of another type both give null.
     */
    public IWXAPI getWXApi() {
        Object wxApi = null;

        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            wxApi = impl.getPlatformObject();
        } else {
            Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("getWXApi"));
        }

        if (wxApi instanceof IWXAPI) {
            return (IWXAPI) wxApi;
        }
        return null;

    }

    /**
     * A null result is not cached, so a module registered later is still picked up; a module of
     * the wrong type is treated like a missing one.
     */
    private UserInnerInterface getOrLoadUserInnerInterface() {
        if (userWXInnerInterfaceImp != null) {
            return userWXInnerInterfaceImp;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            final Module module = moduleManager.getModuleByName("user_wx");
            if (module instanceof UserInnerInterface) {
                userWXInnerInterfaceImp = (UserInnerInterface) module;
            }
        }

        return userWXInnerInterfaceImp;
    }
}
