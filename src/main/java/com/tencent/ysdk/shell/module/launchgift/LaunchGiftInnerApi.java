/*
 * Static helpers that let code inside the SDK reach launch-gift module methods that ILaunchGiftApi
 * does not expose. Each one fetches the module from the LaunchGiftApiImpl singleton; when it is
 * null, the getters return an empty string and the other methods do nothing.
 */
package com.tencent.ysdk.shell.module.launchgift;

import android.content.Intent;

import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftDataEntity;

public class LaunchGiftInnerApi {
    public static String getGameUID(){//查看当前用户的游戏角色Id
        LaunchGiftInterface launchGiftInterface = LaunchGiftApiImpl.getInstance().launchGiftInterface;
        // The second getInstance call returns the same cached object, so the reference checked
        // here is the one used.
        if (launchGiftInterface == null) return "";

        return LaunchGiftApiImpl.getInstance().launchGiftInterface.getGameUID();
    }

    public static String getYYB_GUID(){//返回应用宝GUID
        LaunchGiftInterface launchGiftInterface = LaunchGiftApiImpl.getInstance().launchGiftInterface;
        if (launchGiftInterface == null) return "";

        return LaunchGiftApiImpl.getInstance().launchGiftInterface.getYYB_GUID();
    }

    public static void notifyLaunchGift(LaunchGiftDataEntity launchGiftData) {
        LaunchGiftInterface launchGiftInterface = LaunchGiftApiImpl.getInstance().launchGiftInterface;
        if (launchGiftInterface == null) return;

        LaunchGiftApiImpl.getInstance().launchGiftInterface.notifyLaunchGift(launchGiftData);
    }

    /**
     * Passes the launching Intent on so the module can record the launch flag and GUID it carries.
     */
    public static void handleIntent(Intent launcherIntent) {
        LaunchGiftInterface launchGiftInterface = LaunchGiftApiImpl.getInstance().launchGiftInterface;
        if (launchGiftInterface == null) return;

        LaunchGiftApiImpl.getInstance().launchGiftInterface.handleIntent(launcherIntent);
    }

}
