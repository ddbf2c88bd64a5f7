/*
 * Exposes the cloud-settings API as a lazily created singleton and forwards each call: pulls go to
 * CloudSettingsWrapper, which feeds both settings managers, the library hash comes from
 * CloudSettingsManager, and config printing goes to Config.
 */
package com.tencent.ysdk.shell.module.cloud;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.module.bugly.BuglyApi;
import com.tencent.ysdk.shell.module.cloud.impl.CloudSettingsManager;

public class CloudSettingApiImpl implements ICloudSettingApi {
    private volatile static CloudSettingApiImpl instance;

    /**
     * Double-checked locking: the volatile field makes sure a thread that sees a non-null instance
     * also sees it fully built, and the lock only guards first creation.
     */
    public static CloudSettingApiImpl getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new CloudSettingApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Scene codes for pullCloudSettings; CloudSettingsManager builds a request only for these two
     * values.
     */
    public final static int PULL_CLOUD_SCENE_START = 0;
    public static final int PULL_CLOUD_SCENE_LOGIN = 1;


    @Override
    public void pullCloudSettings(int scene) {
        Logger.d("pullCloudSettings");
        CloudSettingsWrapper.getInstance().pullCloudSettings(scene);
    }

    @Override
    public String getSoMd5() {
        Logger.d("getSoMd5");
        return CloudSettingsManager.getInstance().getSoMd5();
    }

    @Override
    public void printAllConfig() {
        Config.printAllConfig();
    }


}
