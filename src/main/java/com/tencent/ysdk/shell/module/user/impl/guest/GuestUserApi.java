/*
 * Lazily created singleton that forwards guest login calls to the module ModuleManager has under
 * "user_guest", provided it implements UserInnerInterface. Each public method looks the module up
 * through getOrLoadUserInnerInterface, calls it when found, and otherwise logs the common
 * not-available message built from the method name.
 */
package com.tencent.ysdk.shell.module.user.impl.guest;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

/**
 * Singleton front for the "user_guest" module. Without the module every call only logs;
 * getLoginRecord then gives ret 1, flag 3100.
 */
public class GuestUserApi {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile GuestUserApi instance;
    private UserInnerInterface userGuestInnerInterfaceImp;

    private GuestUserApi() {
    }

    public static GuestUserApi getInstance() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, keeps two racing threads from each creating one.
        if (instance == null) {
            synchronized (GuestUserApi.class) {
                if (instance == null) {
                    instance = new GuestUserApi();
                }
            }
        }
        return instance;
    }

    public void login() {
        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            Logger.d("YSDK_LOGIN_GUEST", "guest login");
            impl.login();
        } else {
            Logger.e("YSDK_LOGIN_GUEST", CommonUtils.getCommonNotifyMsg("login"));
        }
    }

    public void logout() {
        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            impl.logout();
        } else {
            Logger.e("YSDK_LOGIN_GUEST", CommonUtils.getCommonNotifyMsg("logout"));
        }
    }

    public UserLoginRet getLoginRecord() {
        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            return impl.getLoginRecord();
        }
        Logger.e("YSDK_LOGIN_GUEST", CommonUtils.getCommonNotifyMsg("getLoginRecord"));
        // A fresh record marked failed, so callers test ret and flag rather than null.
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 3100;
        return ret;
    }

    public void setUserListener(UserListener listener) {
        UserInnerInterface impl = getOrLoadUserInnerInterface();
        if (impl != null) {
            impl.setUserListener(listener);
        } else {
            Logger.e("YSDK_LOGIN_GUEST", CommonUtils.getCommonNotifyMsg("setUserListener"));
        }
    }

    /**
     * Cached once found; while "user_guest" is missing every call asks ModuleManager again.
     */
    private UserInnerInterface getOrLoadUserInnerInterface() {
        if (userGuestInnerInterfaceImp != null) {
            return userGuestInnerInterfaceImp;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        // A null manager or a missing module leaves the field null, so the caller takes its
        // logging branch.
        if (moduleManager != null) {
            com.tencent.ysdk.shell.module.Module module = moduleManager.getModuleByName("user_guest");
            // A module under that name that does not implement UserInnerInterface counts as
            // missing and is not cached.
            if (module instanceof UserInnerInterface) {
                userGuestInnerInterfaceImp = (UserInnerInterface) module;
            }
        }
        return userGuestInnerInterfaceImp;
    }
}
