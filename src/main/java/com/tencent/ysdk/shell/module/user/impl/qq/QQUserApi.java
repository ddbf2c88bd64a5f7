/*
 * Routes QQ login, logout, record lookups, listener setup and Android intent and activity-result
 * handling from one process-wide instance to the module registered under the name user_qq. Each
 * public method first resolves that module through getOrLoadUserInnerInterface, which caches it
 * once found. If the module can't be resolved, the call is logged and returns a fallback instead
 * of throwing: nothing, null, false or a fixed record. No call order is required, because any
 * method can trigger the module lookup.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

public class QQUserApi {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to every thread.
     */
    private static volatile QQUserApi instance;
    /**
     * Cached module. It stays null until a lookup finds a UserInnerInterface, so the lookup runs
     * again on every call until then.
     */
    private UserInnerInterface userInnerInterfaceImp;
    private static final String TAG = "YSDK.QQApi";

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private QQUserApi() {

    }

    public static QQUserApi getInstance() {
        if (instance == null) {
            synchronized (QQUserApi.class) {
                // The second null check, taken under the lock, stops two threads that both passed
                // the first check from each creating an instance.
                if (instance == null) {
                    instance = new QQUserApi();
                }
            }
        }
        return instance;
    }


    public void login() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            Logger.d(" YSDK_LOGIN_QQ", "login");
            userInnerInterface.login();
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("login"));
        }

    }

    public void loginWithLocalRecord(boolean isAuto) {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            Logger.d(" YSDK_LOGIN_QQ", "local login");
            userInnerInterface.loginWithLocalRecord(isAuto);
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("loginWithLocalRecord"));
        }

    }

    public void loginWithLaunchRecord() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.loginWithLaunchRecord();
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("loginWithLaunchRecord"));
        }

    }

    public void logout() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.logout();
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("logout"));
        }

    }

    public UserLoginRet getLoginRecord() {
        UserLoginRet ret;
        UserInnerInterface userInterface = getOrLoadUserInnerInterface();
        if (userInterface != null) {
            ret = userInterface.getLoginRecord();
        } else {
            // Without the module this still returns a non-null record, with ret 1 and flag 1005,
            // so callers reading its fields don't hit null. Unlike the other fallbacks, nothing is
            // logged here.
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 1005;
        }

        return ret;
    }

    public UserLoginRet getLaunchRecord() {

        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            return userInnerInterface.getLaunchRecord();
        }
        Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getLaunchRecord"));

        // Callers must handle null here, unlike getLoginRecord.
        return null;
    }

    public void setUserListener(UserListener listener) {
        Logger.d(TAG, "setUserListener");
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.setUserListener(listener);
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("setUserListener"));
        }
    }

    public WakeupRet handleIntent(Intent intent) {

        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            return userInnerInterface.handleIntent(intent);
        }
        Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("handleIntent"));

        // A null WakeupRet means no module was available to handle the intent.
        return null;
    }

    public void queryUserInfo(final UserRelationListener listener) {

        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.queryUserInfo(listener);
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
        }
    }

    /**
     * * 获取QQ平台的Api
     */
    public Tencent getQQApi() {
        Tencent ret = null;

        Object object = null;
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            object = userInnerInterface.getPlatformObject();
        } else {
            Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("getQQApi"));
        }

        // instanceof is also false for null, so a missing module or a platform object of another
        // type both yield null.
        if (object instanceof Tencent) {
            ret = (Tencent) object;
        }
        return ret;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            return userInnerInterface.onActivityResult(requestCode, resultCode, data);
        }
        Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("onActivityResult"));
        // false is returned whenever no module can take the result.
        return false;
    }

    private UserInnerInterface getOrLoadUserInnerInterface() {
        // Fast path: after the first successful lookup, every call returns the cached module
        // without asking ModuleManager.
        if (userInnerInterfaceImp != null) {
            return userInnerInterfaceImp;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            // If the name maps to nothing or to a module of another type, the cache stays null and
            // the method returns null.
            com.tencent.ysdk.shell.module.Module module = moduleManager.getModuleByName("user_qq");
            Logger.d(TAG, "user_qq");
            if (module instanceof UserInnerInterface) {
                // The module is cached only after the type check passes.
                userInnerInterfaceImp = (UserInnerInterface) module;
            }
        }


        return userInnerInterfaceImp;
    }
}
