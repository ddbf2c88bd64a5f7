/*
 * Second singleton front end over CloudSettingsManager: a start-scene pull goes straight to the
 * manager, while a login-scene pull, whether called directly or triggered by this class's own
 * login listener, only logs and sends no request. Creating this wrapper also creates the manager,
 * so the manager's listener and library paths exist from then on.
 */
package com.tencent.ysdk.shell.module.cloud.impl;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

/**
 * Alternative entry point that sends the start-scene request through CloudSettingsManager, whose
 * start pull also runs the wake-up check.
 */
public class CloudSettingsManagerWrapper {
    private volatile static CloudSettingsManagerWrapper instance;
    private static final String TAG = "YSDK Settings Wrapper";

    /**
     * Obtained in the constructor, so every call here goes to the one shared manager instance.
     */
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
        UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());


    }

    public void pullCloudSettings(int scene) {
        Logger.d(TAG, "pullCloudSettings：" + scene);
        switch (scene) {
            case CloudSettingApiImpl.PULL_CLOUD_SCENE_START:
                // The manager's start-scene call runs the wake-up check itself, once for this start.
                cloudSettingsManager.pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_START);
                break;
            case CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN:
                pullCloudSettingsAfterLogin();
                break;
            default:
                break;
        }

    }

    /**
     * Logs only; no login-scene request is sent through this path.
     */
    private void pullCloudSettingsAfterLogin() {
        Logger.d(TAG, "pullCloudSettingsAfterLogin");
    }

    /**
     * Delegates unchanged, with the same empty-string result when no library is found.
     */
    public String getSoMd5() {
        return cloudSettingsManager.getSoMd5();
    }

    private class UserInnerLoginListenerImp implements UserInnerLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Only a result with ret and flag both zero reaches the login branch.
            if (ret.ret == 0 && ret.flag == 0) {
                pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN);
            }
        }
    }
}
