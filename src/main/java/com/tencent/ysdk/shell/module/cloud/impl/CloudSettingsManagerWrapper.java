package com.tencent.ysdk.shell.module.cloud.impl;

import android.content.pm.PackageInfo;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.apk.APKListUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.LastWakeUpInfo;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpManager;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpTaskParameter;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

/**
 * Alternative entry point that sends the start-scene request through CloudSettingsManager, whose
 * start pull also runs the wake-up check.
 */
public class CloudSettingsManagerWrapper {
    private volatile static CloudSettingsManagerWrapper instance;
    private static final String TAG = "YSDK Settings Wrapper";

    private CloudSettingsManager cloudSettingsManager;

    public static CloudSettingsManagerWrapper getInstance() {
        if (instance == null) {
            synchronized (CloudSettingsManagerWrapper.class) {
                if (instance == null) {
                    instance = new CloudSettingsManagerWrapper();
                }
            }
        }
        return instance;
    }

    private CloudSettingsManagerWrapper() {
        cloudSettingsManager = CloudSettingsManager.getInstance();
        // CloudSettingsManager is created above and registers its own listener first; this
        // registration comes after it.
        UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());


    }

    public void pullCloudSettings(int sence) {
        Logger.d(TAG, "pullCloudSettings：" + sence);
        switch (sence) {
            case CloudSettingApiImpl.PULL_CLOUD_SCENE_START:
                // The manager's start-scene call runs the wake-up check itself, once for this start.
                cloudSettingsManager.pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_START);
                break;
            case CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN:
                // The login scene only logs here; no request is sent from this class.
                pullCloudSettingsAfterLogin();
                break;
            default:
                break;
        }

    }

    private void pullCloudSettingsAfterStart() {
        Logger.d(TAG, "pullCloudSettingsAfterStart");
        // These defaults match those in CloudSettingsManager, so wake-up stays off unless the
        // cloud config sets the switch to 1.
        boolean isSwitchOpen = Config.readConfig("YSDK_WAKE_SWITCH", 0) == 1;
        int wakeTimes = Config.readConfig("YSDK_WAKE_TIMES", 3);
        int wakeRetryTimes = Config.readConfig("YSDK_WAKE_RETRY_TIMES", 3);
        String tempYybMinVer = Config.readConfig("YSDK_WAKE_YYB_MIN_VER", Long.toString(Long.MAX_VALUE));
        long yybMinVer = CommonUtils.parseLong(tempYybMinVer, Long.MAX_VALUE);
        long lastWakeTimeStamp = (Long) AppSharePreferenceMgr.get("KEY_LAST_WAKE_TIME_STAMP", 0L);
        int lastWakeCount = (Integer) AppSharePreferenceMgr.get("KEY_LAST_WAKE_COUNT", 0);
        PackageInfo myAppPackageInfo = APKListUtils.checkAppInstalled(YSDKSystem.getInstance().getApplicationContext(),
                "com.tencent.android.qqdownloader");

        LastWakeUpInfo lastWakeUpInfo = new LastWakeUpInfo(lastWakeTimeStamp, lastWakeCount);
        WakeUpTaskParameter parameter = new WakeUpTaskParameter(isSwitchOpen, wakeTimes, wakeRetryTimes, yybMinVer,
                myAppPackageInfo, lastWakeUpInfo);

        WakeUpManager.getInstance().wakeUp(parameter);
    }

    private void pullCloudSettingsAfterLogin() {
        Logger.d(TAG, "pullCloudSettingsAfterLogin");
    }

    public String getSoMd5() {
        return cloudSettingsManager.getSoMd5();
    }

    private class UserInnerLoginListenerImp implements UserInnerLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // A successful login reaches only the logging method below; the actual login pull
            // happens through the manager's listener.
            if (ret.ret == 0 && ret.flag == 0) {
                pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN);
            }
        }
    }
}
