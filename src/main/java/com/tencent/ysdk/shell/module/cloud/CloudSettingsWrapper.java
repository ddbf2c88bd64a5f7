/*
 * Fans a cloud-settings pull out to the legacy manager and then the newer config manager, and on
 * construction registers a login listener so a successful login starts a login-scene pull through
 * the same path.
 */
package com.tencent.ysdk.shell.module.cloud;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.cloud.impl.CloudSettingsManager;
import com.tencent.ysdk.shell.module.cloud.newconfig.ConfigSettingsManager;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

class CloudSettingsWrapper {
    private volatile static CloudSettingsWrapper instance;

    static CloudSettingsWrapper getInstance() {
        if (instance == null) {
            synchronized (CloudSettingsWrapper.class) {
                if (instance == null) {
                    instance = new CloudSettingsWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * The listener exists only once this singleton is first created, so logins before the first
     * getInstance call start no pull from here.
     */
    private CloudSettingsWrapper() {
        UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());

    }

    protected void pullCloudSettings(int scene) {
        CloudSettingsManager.getInstance().pullCloudSettings(scene);
        ConfigSettingsManager.getInstance().pullCloudSettings(scene);
    }

    private class UserInnerLoginListenerImp implements UserInnerLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Pulls only when ret and flag are both zero; any other login result is ignored.
            if (ret.ret == 0 && ret.flag == 0) {
                pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN);
            }
        }
    }
}
