/*
 * Forwards user calls to the module registered as "user_free_login" and keeps the free-login data
 * the SDK hands over. The module is found through ModuleManager and cached once found. Each
 * forwarding method logs an error and returns a default when the module is missing. setLoginInfo
 * stores the login-info JSON and parses the cloud user id, token, auto-login flag and login
 * platform from it, and the validity checks read those fields. setUserListener registers this
 * object as the module's listener, so results come back through OnLoginNotify. There each result
 * is stored, its platform is set to the one chosen in login or loginWithMemory, and it is passed
 * to the outside listener.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeLoginUserApiImpl implements UserListener, IFreeLoginUserApi {

    /**
     * volatile is what makes the double-checked locking in getInstance work: another thread never
     * sees a reference to an object that is only partly built.
     */
    private static volatile FreeLoginUserApiImpl instance;
    /**
     * Stays null until a lookup in getOrLoadUserInnerInterface succeeds, and is never cleared
     * after that.
     */
    private UserInnerInterface mUserInnerInterfaceImp;

    /**
     * Compared against the isAutoLogin value from the login info, and only an exact "1" turns
     * auto-login on.
     */
    private final static String AUTO_LOGIN_KEY_OPEN = "1";
    private final static String AUTO_LOGIN_KEY_CLOSE = "0";

    private final static String IS_AUTO_LOGIN = "isAutoLogin";
    private final static String      LOGIN_PLATFORM           = "loginPlatform";
    private final static String QQ_PLATFORM = "1";
    /**
     * "2" is the only value checked; getLoginPlatformByString maps every other value, and a
     * missing one, to QQ.
     */
    private final static String WX_PLATFORM = "2";
    private static final int AUTO_LOGIN_TIMEOUT_SECOND = 2;

    private FreeLoginUserApiImpl() {
        // The QQ default lets isFreeAutoLoginValid call val() before any login info has been
        // parsed.
        mLoginPlatformFormInfo = ePlatform.QQ;
    }

    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock stops two racing threads from each building one.
     */
    public static FreeLoginUserApiImpl getInstance() {
        if (instance == null) {
            synchronized (FreeLoginUserApiImpl.class) {
                if (instance == null) {
                    instance = new FreeLoginUserApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public int loginBeforeCheck(ePlatform platform, UserLoginRet ret) {
        // Only starts the module's login and does not wait for it, so the copy below holds
        // whatever OnLoginNotify last stored, which may come from an earlier login.
        loginWithMemory(platform);
        if(ret != null){
            ret.copy(mUserLoginRet);
        }
        Logger.d("YSDK_LOGIN", "loginBeforeCheck return");
        // Returns the platform from the copied result, or 0 when the caller gave no ret to fill.
        return ret != null ? ret.platform : 0;
    }

    public void login(ePlatform platform) {
        // Set before forwarding because getLoginRecord and OnLoginNotify both stamp this platform
        // onto results.
        mLoginPlatform = platform;
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.login();
        } else {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("login"));
        }
    }

    public void loginWithMemory(ePlatform platform) {
        mLoginPlatform = platform;
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.loginWithMemory();
        } else {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("loginWithMemory"));
        }

    }

    /**
     * Unlike login and loginWithMemory, this leaves the chosen platform unchanged.
     */
    public void loginWithLocalRecord(boolean isAuto) {
        UserInnerInterface innerInterface = getOrLoadUserInnerInterface();
        if (innerInterface != null) {
            innerInterface.loginWithLocalRecord(isAuto);
        } else {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("loginWithLocalRecord"));
        }

    }

    public void loginWithLaunchRecord() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.loginWithLaunchRecord();
        } else {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("loginWithLaunchRecord"));
        }
    }

    public void logout() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.logout();
        } else {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("logout"));
        }

    }

    public UserLoginRet getLoginRecord() {
        UserLoginRet ret;
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        // Both the module and a chosen platform are required. Without them the fallback record has
        // ret 1 and flag 1005, for example when getLoginRecord runs before any login call.
        if (userInnerInterface != null && mLoginPlatform != null) {
            ret = new UserLoginRet(userInnerInterface.getLoginRecord());
            // This overwrites the module's platform, which is 8, with the platform the user chose,
            // on a copy: the module's stored record keeps its type-6 token for the next call.
            ret.platform = mLoginPlatform.val();

            // The token stored as type 6 is relabelled 3 for WX and 1 for any other platform. A
            // record without one (no login answered yet, or after logout) is returned as it is.
            int type = (mLoginPlatform == ePlatform.WX) ? 3 : 1;
            UserToken accessToken = ret.getTokenByType(6);
            if (accessToken != null) {
                accessToken.type = type;
            }
        } else {
            Logger.d("YSDK_LOGIN", "getLoginRecord>>>null");
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 1005;
        }
        return ret;
    }

    /**
     * Returns null when the module cannot be found.
     */
    public UserLoginRet getLaunchRecord() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            return userInnerInterface.getLaunchRecord();
        } else {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("getLaunchRecord"));
            return null;
        }
    }

    /**
     * The outside listener is held here and this object is registered with the module in its
     * place, so every login result goes through OnLoginNotify before the caller sees it.
     */
    public void setUserListener(UserListener userListener) {
        mOutListener = userListener;
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.setUserListener(this);
        } else {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("setUserListener"));
        }
    }

    /**
     * Returns null when the module cannot be found.
     */
    public WakeupRet handleIntent(Intent intent) {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            return userInnerInterface.handleIntent(intent);
        } else {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("handleIntent"));
            return null;
        }
    }

    public void queryUserInfo(UserRelationListener userRelationListener) {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            userInnerInterface.queryUserInfo(userRelationListener);
        } else {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
        }
    }

    /**
     * Returns false when the module cannot be found, which tells the caller the result was not
     * handled.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            return userInnerInterface.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.e("YSDK_LOGIN_FREE", CommonUtils.getCommonNotifyMsg("onActivityResult"));
            return false;
        }
    }


    /**
     * Same check without reporting a stat event.
     */
    public boolean isLoginInfoVaild(int platform){
        return isLoginInfoVaild(platform, false);
    }

    public boolean isLoginInfoVaild(int platform, boolean report){
        // Valid only when login info is non-empty and the platform is not Guest; for example,
        // non-empty info with the Guest value gives false.
        boolean retValue = TextUtils.isEmpty(mLoginInfo) || (platform == ePlatform.Guest.val()) ? false : true;
        Logger.debug("YSDK", "isLoginInfoVaild>>>isValid:" + retValue + ", hasLoginInfo:" + !TextUtils.isEmpty(mLoginInfo) + ", platform:" + platform);
        // With report set, a FreeLoginRet with ret -1 and flag 103103 (valid) or 103102 (invalid)
        // is reported, stamped with the current time in seconds.
        if(report){
            FreeLoginRet freeLoginRet = new FreeLoginRet();
            freeLoginRet.ret = -1;
            freeLoginRet.flag = retValue ? 103103 : 103102;
            freeLoginRet.msg = retValue ? "login info is valid" : "login info is inValid, platform" + platform;
            FreeLoginUserModule.reportFreeLoginEvent(freeLoginRet, System.currentTimeMillis()/1000);
        }
        return retValue;
    }

    @Override
    public void setLoginInfo(String loginInfo) {
        Logger.d("YSDK_LOGIN", "setLoginInfo>>>isEmpty:" + YSDKTextUtils.ckIsEmpty(loginInfo));
        // The raw string is stored even when it is empty or not valid JSON. The parsed fields
        // change only when parsing succeeds, so an empty string leaves the previous id, token and
        // flags in place while isLoginInfoVaild turns false.
        mLoginInfo = loginInfo;
        if (!YSDKTextUtils.ckIsEmpty(loginInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(loginInfo);
                // optString gives "" for a missing key, so a missing id or token becomes an empty
                // string, not null.
                mGOpenID = jsonObject.optString("cloudUserID");
                mGToken = jsonObject.optString("cloudToken");
                mAutoLogin = jsonObject.optString(IS_AUTO_LOGIN);
                // For example, "2" gives WX, and "1", any other value or a missing key gives QQ.
                mLoginPlatformFormInfo = getLoginPlatformByString(jsonObject.optString(LOGIN_PLATFORM));
            } catch (JSONException e) {
                Logger.e("sandbox", e);
            }
            Logger.d("YSDK_LOGIN", "info, mGOpenID="+mGOpenID+", autoLogin="+mAutoLogin+", loginPlatformFormInfo="+mLoginPlatformFormInfo);
        }
    }

    @Override
    public boolean isDebug() {
        return YSDKSystem.getInstance().isDebug();
    }

    public String getToken() {
        return mGToken;
    }

    @Override
    public String getLoginInfo() {
        return mLoginInfo;
    }

    public String getOfferId() {
        // No login info set yet yields "", as malformed JSON does.
        if (mLoginInfo == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(mLoginInfo);
            // Returns "" when the JSON has no "offerid" key.
            return json.optString("offerid");
        } catch (JSONException e) {
            Logger.e("sandbox", e);
            return "";
        }
    }

    public String getgOpenID() {
        return mGOpenID;
    }

    public boolean getIsAutoLogin(){
        // Only the exact string "1" counts, so "0", "true", null or an empty value all give false.
        boolean isAutoLogin = !TextUtils.isEmpty(mAutoLogin)  &&  mAutoLogin.equals(AUTO_LOGIN_KEY_OPEN);
        Logger.d("YSDK_LOGIN", "getIsAutoLogin="+isAutoLogin);
        return isAutoLogin;
    }

    @Override
    public ePlatform getLoginPlatformFormInfo() {
        return mLoginPlatformFormInfo;
    }

    //根据是否是自动登陆返回免登是否有效
    @Override
    public boolean isFreeAutoLoginValid(){
        // Uses the platform parsed from the login info, not the one chosen in login, and reports
        // no event.
        boolean isValid = isLoginInfoVaild(mLoginPlatformFormInfo.val()) && getIsAutoLogin();
        Logger.d("YSDK_LOGIN", "isFreeAutoLoginValid>>>" + isValid);
        return isValid;
    }

    public boolean isHasLogin(){
        // Reads the result last stored by OnLoginNotify, so it is true only when that result had
        // flag 0.
        return  (mUserLoginRet != null && mUserLoginRet.flag == 0) ? true : false;
    }

    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        // The module's object is stored as it is, so the platform change below also shows in what
        // isHasLogin and loginBeforeCheck read.
        mUserLoginRet = userLoginRet;
        if (userLoginRet != null && mLoginPlatform != null) {
            userLoginRet.platform = mLoginPlatform.val();
        }
        Logger.d("YSDK_LOGIN", "OnLoginNotify>>>");
        // With no outside listener set, the result is only stored.
        if (mOutListener != null) {
            mOutListener.OnLoginNotify(userLoginRet);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        // Passed through unchanged; only login results get their platform rewritten.
        if (mOutListener != null) {
            mOutListener.OnWakeupNotify(wakeupRet);
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        if (mOutListener != null) {
            mOutListener.OnRelationNotify(relationRet);
        }
    }

    /**
     * 获取登录类型
     *
     * @param platFormStr qq 为 1 ， 微信为 2
     * @return ePlatform 类型
     */
    private ePlatform getLoginPlatformByString(String platFormStr) {
        if (!TextUtils.isEmpty(platFormStr)) {
            return WX_PLATFORM.equals(platFormStr) ? ePlatform.WX : ePlatform.QQ;
        } else {
            return ePlatform.QQ;
        }
    }

    /**
     * When the lookup fails, nothing is cached and the next call tries again. Null comes back when
     * ModuleManager gives no instance or the registered module does not implement
     * UserInnerInterface.
     */
    private UserInnerInterface getOrLoadUserInnerInterface() {
        if (mUserInnerInterfaceImp != null) {
            return mUserInnerInterfaceImp;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            Module module = moduleManager.getModuleByName("user_free_login");
            if (module instanceof UserInnerInterface) {
                mUserInnerInterfaceImp = (UserInnerInterface) module;
            }

        }
        return mUserInnerInterfaceImp;
    }

    private String mLoginInfo; //SDK 获取的联网登录信息
    /**
     * Parsed from the "cloudUserID" key of the login info.
     */
    private String mGOpenID;
    /**
     * Parsed from the "cloudToken" key; getToken returns it.
     */
    private String mGToken;
    private String mAutoLogin;//是否免登
    private ePlatform mLoginPlatform; //当前用户选择的登录方式
    private ePlatform mLoginPlatformFormInfo; //从免登数据获取的登录方式
    /**
     * The caller's listener from setUserListener, which OnLoginNotify, OnWakeupNotify and
     * OnRelationNotify forward to.
     */
    private UserListener mOutListener;
    /**
     * The last login result from the module; only OnLoginNotify sets it.
     */
    private UserLoginRet mUserLoginRet;
}
