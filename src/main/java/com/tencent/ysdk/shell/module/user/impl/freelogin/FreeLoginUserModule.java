/*
 * Carries out free login by posting a message to one of two Looper-bound handlers. login uses the
 * one named for the UI and loginWithMemory the one named for the background; both run loginAsync.
 * loginAsync sends the login info held by FreeLoginUserApiImpl to the server. The response handler
 * turns the reply into a FreeLoginRet, and notifyGameLogin turns that into a UserLoginRet with
 * platform 8 and a type-6 token and stores it. The listener gets a relabelled copy, and a stat
 * event is reported. logout clears the stored record and getLoginRecord reads it. Most other
 * interface methods only log that they are unsupported and return null or false.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameFreeloginRequest;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameFreeloginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 云游免登录
 */
public class FreeLoginUserModule extends Module implements UserInnerInterface {

    /**
     * Event name under which every free-login outcome is reported.
     */
    private static final String EVENT_FREE_LOGIN_LOCAL_LOGIN            = "YSDK_User_Login_LocalLogin_FREELOGIN";
    public static final String LOG_TAG = "YSDK_FREE_LOGIN";

    /**
     * Each handler acts only on its own code, so the code decides which looper's thread runs
     * loginAsync.
     */
    private static final int MSG_UI_FREE_LOGIN = 1;
    private static final int MSG_BG_FREE_LOGIN = 2;

    private Handler     mUiHandler;
    private Handler     mBgHandler;

    private UserListener mUserListener;
    private UserLoginRet mUserLoginRet;

    /**
     * super.init() runs first, then each handler is bound to a looper taken from YSDKSystem, so
     * the messages from login and loginWithMemory are handled on those loopers' threads.
     */
    public FreeLoginUserModule() {
        super.init();

        Logger.d(LOG_TAG, "FreeLoginUserModule init start");

        Looper uiLooper = YSDKSystem.getInstance().getLooper(0);
        mUiHandler = new HandlerInUI(uiLooper);

        Looper bgLooper = YSDKSystem.getInstance().getLooper(1);
        mBgHandler = new HandlerInBG(bgLooper);

        Logger.d(LOG_TAG, "FreeLoginUserModule init end");
    }

    private void loginAsync() {
        Logger.d("YSDK_LOGIN", "free login OK-loginAsync");
        // The start time, in seconds, goes with the response handler so the report made when the
        // reply arrives carries the time the request began.
        long startTime = System.currentTimeMillis() / 1000;
        FreeLoginCheckResponseHandler handler = new FreeLoginCheckResponseHandler(startTime);
        // The login info is read when the request is sent, so setLoginInfo on FreeLoginUserApiImpl
        // must have run before login for the request to carry any data.
        CloudGameFreeloginRequest checkRequest = new CloudGameFreeloginRequest(FreeLoginUserApiImpl.getInstance().getLoginInfo(), handler);
        YSDKServer.getInstance().doRequest(checkRequest);

    }

    public static void reportFreeLoginEvent(FreeLoginRet result, long startTime) {
        Logger.d( "reportFreeLoginEvent");
        Map<String, String> params = new HashMap<>();
        // If building a parameter throws, the exception is logged and the event is still reported
        // with the parameters gathered so far.
        try {
            params.put("isFirst", String.valueOf(result.getUserType()));
            params.put("channel", YSDKSystem.getInstance().getChannelId());
            params.put("regChannel", result.getRegChannel());
            params.put("offerid", YSDKSystem.getInstance().getOfferId());
        } catch (Exception e) {
            Logger.e("sandbox", e);
        }

        StatHelper.reportApiEventWithDeviceInfo(EVENT_FREE_LOGIN_LOCAL_LOGIN,
                result.flag, result.msg, 7,
                result.open_id, params, startTime, true);
    }

    /**
     * 通知游戏登陆操作结果
     *
     * @param retRaw 登陆结果
     */
    private void notifyGameLogin(FreeLoginRet retRaw) {
        // A null result becomes a failure with ret 1, flag 3104 and an explaining message, so the
        // listener is always called with an object.
        FreeLoginRet ret = retRaw;
        if (retRaw == null) {
            ret = new FreeLoginRet();
            ret.ret = 1;
            ret.flag = 3104;
            ret.msg = "notify game login ret is null";
        }

        ret.setLoginType(0);
        UserLoginRet userLoginRet = freeLoginRet2UserLoginRet(ret);
        // The stored record keeps platform 8 and the type-6 token; only the copy made below is
        // changed for the listener.
        mUserLoginRet = userLoginRet;

        UserLoginRet copiedRet = new UserLoginRet();
        copiedRet.copy(userLoginRet);
        // The copy takes the platform from the free-login result instead of the stored 8.
        copiedRet.platform = ret.platform;

        // Same relabelling as FreeLoginUserApiImpl.getLoginRecord: the type-6 token becomes type 3
        // for WX and type 1 for any other platform.
        int type = (copiedRet.platform == ePlatform.WX.val()) ? 3 : 1;
        UserToken accessToken = copiedRet.getTokenByType(6);
        accessToken.type = type;

        if (mUserListener != null) {
            mUserListener.OnLoginNotify(copiedRet);
        }
    }

    /**
     * freeLoginRet 转换为 UserLoginRet
     *
     * @param freeLoginRet 云游的登录回包
     */
    private UserLoginRet freeLoginRet2UserLoginRet(FreeLoginRet freeLoginRet) {
        Logger.d("YSDK_LOGIN", "FreeLoginRet2UserLoginRet>>>" + freeLoginRet.toString());
        UserLoginRet retRaw = new UserLoginRet(freeLoginRet);
        // Every free-login record carries platform 8 and the access token as type 6. Callers look
        // the token up by that type before relabelling it.
        retRaw.platform = 8;
        if (freeLoginRet != null) {
            UserToken accessToken = new UserToken();
            accessToken.type = 6;
            accessToken.value = freeLoginRet.access_token;
            retRaw.token.add(accessToken);
        }

        return retRaw;
    }

    /**
     * One instance is made per request, so each reply is reported with its own start time.
     */
    private class FreeLoginCheckResponseHandler implements HttpResponseHandler<CloudGameFreeloginResponse> {
        private long mRequestStartTime = 0;

        public FreeLoginCheckResponseHandler(long startTime) {
            mRequestStartTime = startTime;
        }

        @Override
        public void onResponse(CloudGameFreeloginResponse response) {
            Logger.d("YSDK_LOGIN", "FreeLoginUserModule#response>>>" + response.toString());
            FreeLoginRet freeLoginRet = null;
            // A ret of 0 is parsed into a full result; any other value becomes a failure with ret
            // 1, flag 100105 and the server's message. On both paths the game is notified first
            // and the event is reported after.
            if (response.ret == 0) {
                freeLoginRet = new FreeLoginRet();
                freeLoginRet.parseFreeLoginResponse(response);
                notifyGameLogin(freeLoginRet);
                reportFreeLoginEvent(freeLoginRet, mRequestStartTime);
            } else {
                freeLoginRet = new FreeLoginRet();
                freeLoginRet.ret = 1;
                freeLoginRet.flag = 100105;
                freeLoginRet.msg = response.msg;
                notifyGameLogin(freeLoginRet);
                reportFreeLoginEvent(freeLoginRet, mRequestStartTime);
            }
        }
    }

    // 以下实现 UserInnerInterface 接口

    @Override
    public void login() {
        // Returns at once; the outcome arrives later through the listener's OnLoginNotify.
        Logger.d("YSDK_LOGIN", "Free login OK-login");
        Message msg = new Message();
        msg.what = MSG_UI_FREE_LOGIN;
        mUiHandler.sendMessage(msg);
    }

    @Override
    public void loginWithMemory() {
        Logger.d("YSDK_LOGIN", "Free login OK-login");
        Message msg = new Message();
        // Same flow as login, but the message goes to the handler named for the background.
        msg.what = MSG_BG_FREE_LOGIN;
        mBgHandler.sendMessage(msg);
    }

    @Override
    public void logout() {
        Logger.d("YSDK", "Free logout!");
        // Once cleared, the next getLoginRecord creates an empty record with platform 8.
        mUserLoginRet = null;
    }

    @Override
    public void loginWithLocalRecord(boolean isAuto) {
        // Does nothing beyond the warning.
        Logger.w("YSDK_DOCTOR", "Free login don't support loginWithLocalRecord!");
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger.w("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        Logger.w("YSDK_DOCTOR", "Free login don't support handleIntent!");
        return null;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger.d("YSDK", "Free login getLoginRecord");
        // The empty record is created once and kept, so later calls return the same object until a
        // login result or logout replaces it. It has no type-6 token, so
        // FreeLoginUserApiImpl.getLoginRecord finds nothing to relabel.
        if (mUserLoginRet == null) {
            mUserLoginRet = new UserLoginRet();
            mUserLoginRet.platform = 8;
        }
        return mUserLoginRet;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        Logger.w("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    @Override
    public void setUserListener(UserListener userListener) {
        // Receives the copies that notifyGameLogin sends.
        mUserListener = userListener;
    }

    @Override
    public void queryUserInfo(UserRelationListener userRelationListener) {
        Logger.w("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        // Answers at once with a null result, so the caller is not left waiting.
        if (userRelationListener != null) {
            userRelationListener.OnRelationNotify(null);
        }
    }

    @Override
    public Object getPlatformObject() {
        Logger.w("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("YSDK_LOGIN",
                "requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        // Always false: nothing is handled here.
        return false;
    }

    private class HandlerInUI extends Handler {
        public HandlerInUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            if (msg.what == MSG_UI_FREE_LOGIN) {
                Logger.d("YSDK_LOGIN", "loginAsync");
                loginAsync();
            }
        }
    }

    private class HandlerInBG extends Handler {
        public HandlerInBG(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            if (msg.what == MSG_BG_FREE_LOGIN) {
                Logger.d("YSDK_LOGIN", "loginAsync in bg");
                loginAsync();
            }
        }
    }
}
