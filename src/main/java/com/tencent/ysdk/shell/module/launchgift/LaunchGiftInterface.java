/*
 * Adds the game uid, the app-store guid, delivery of launch-gift data from pages and handling of
 * the launch intent to the public launch-gift API.
 */
package com.tencent.ysdk.shell.module.launchgift;

import android.content.Intent;

import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftDataEntity;

/**
 * 启动礼包模块("launchGift")的接口: 对外接口加上 LaunchGiftInnerApi 用到的内部接口
 */
public interface LaunchGiftInterface extends ILaunchGiftApi {

    String getGameUID();

    String getYYB_GUID();

    void notifyLaunchGift(LaunchGiftDataEntity launchGiftData);

    void handleIntent(Intent launcherIntent);
}
