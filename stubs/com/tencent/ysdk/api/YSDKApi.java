/* Stand-in for the YSDK public facade com.tencent.ysdk.api.YSDKApi (the SDK's own class is not available here): starts the shell and forwards the game's calls to its Api classes. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftInnerApi;
import com.tencent.ysdk.shell.module.pay.PayApi;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.lang.reflect.Field;
import java.util.Map;

public class YSDKApi {
    private static final String TAG = "YSDKApi";

    /** Set before init (the shell cannot load its anti-addiction module yet); applied by init. */
    private static Boolean sAntiAddictLogEnable = null;

    /**
     * Starts the shell (settings, modules, cloud settings) with the running activity, or the
     * application when no activity runs yet.
     */
    public static void init(boolean autoLogin) {
        YSDKSystem.getInstance().init(currentContext(), autoLogin);
        if (sAntiAddictLogEnable != null) {
            AntiAddictionApi.getInstance().setLogEnable(sAntiAddictLogEnable);
        }
        // the game's play time is counted from each successful login (anti-addiction timing)
        UserApi.setUserInnerLoginListener(GAME_START);
    }

    private static final UserInnerLoginListener GAME_START = new UserInnerLoginListener() {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret.ret == 0) {
                AntiAddictionApi.getInstance().setGameStart();
            }
        }
    };

    public static String getVersion() {
        return YSDKSystem.getInstance().getVersion();
    }

    public static String getQImei() {
        return DeviceUtils.getQImei();
    }

    /** The game's main activity class; the shell here follows the running activity instead. */
    public static void setMainActivity(String activityName) {
        Logger.d(TAG, "setMainActivity " + activityName);
    }

    // ---------------- lifecycle ----------------

    public static void onResume(Activity activity) {
        UserApi.getInstance().onResume(activity);
        AntiAddictionApi.getInstance().resetGameStartFromBackground();
    }

    public static void onPause(Activity activity) {
        UserApi.getInstance().onPause(activity);
        AntiAddictionApi.getInstance().setGameBackground();
    }

    /** The game ends with its activity: the play time counted so far is sent. */
    public static void onDestroy(Activity activity) {
        AntiAddictionApi.getInstance().setGameEnd();
    }

    public static void handleIntent(Intent intent) {
        UserApi.getInstance().handleIntent(intent);
        LaunchGiftInnerApi.handleIntent(intent);
    }

    /** QQ sign-in and QQ share both answer through the game's onActivityResult. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserApi.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareApiImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // ---------------- user ----------------

    public static void login(ePlatform platform) {
        UserApi.getInstance().login(platform);
    }

    public static void logout() {
        UserApi.getInstance().logout();
    }

    public static void autoLogin() {
        UserApi.getInstance().autoLogin();
    }

    /** Fills ret with the current login and returns its platform. */
    public static int getLoginRecord(UserLoginRet ret) {
        return UserApi.getInstance().getLoginRecord(ret);
    }

    public static void setUserListener(UserListener listener) {
        UserApi.getInstance().setUserListener(listener);
    }

    // ---------------- pay ----------------

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
            String ysdkExtInfo, PayListener listener) {
        PayApi.getInstance().recharge(zoneId, saveValue, isCanChange, resData, ysdkExtInfo, listener);
    }

    /** Buys the goods a goods-token URL names; its amount is fixed, so it cannot be changed. */
    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] resData, String ysdkExtInfo,
            PayListener listener) {
        PayApi.getInstance().bugGoods(zoneId, goodsTokenUrl, false, resData, ysdkExtInfo, listener);
    }

    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String midasAppKey,
            byte[] resData, String midasExt, String ysdkExtInfo, PayListener listener) {
        PayApi.getInstance().buyGoods(zoneId, item, midasAppKey, resData, isCanChange, midasExt, ysdkExtInfo, listener);
    }

    // ---------------- anti-addiction ----------------

    public static void setAntiAddictLogEnable(boolean enable) {
        if (YSDKSystem.getInstance().isInit()) {
            AntiAddictionApi.getInstance().setLogEnable(enable);
        } else {
            sAntiAddictLogEnable = enable;
        }
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        AntiAddictionApi.getInstance().setAntiAddictListener(listener);
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        AntiAddictionApi.getInstance().setRegisterWindowCloseListener(listener);
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long executeTime) {
        AntiAddictionApi.getInstance().reportExecuteInstruction(ret, executeTime);
    }

    /** Asks the server whether the logged-in user is registered under a real name, and an adult. */
    public static void queryCertification(QueryCertificationCallback callback) {
        AntiAddictionApi.getInstance().queryCertification(callback);
    }

    /**
     * The process's running (not paused, not finishing) activity, else its application, both read
     * from android.app.ActivityThread as the game passes neither.
     */
    private static Context currentContext() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                Field activityField = record.getClass().getDeclaredField("activity");
                pausedField.setAccessible(true);
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity != null && !pausedField.getBoolean(record) && !activity.isFinishing()) {
                    return activity;
                }
            }
            return (Context) threadClass.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("YSDKApi.init: no running application", e);
        }
    }
}
