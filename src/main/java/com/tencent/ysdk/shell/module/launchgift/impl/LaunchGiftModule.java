/*
 * Holds the launch-gift state for one game session and implements the calls that LaunchGiftApiImpl
 * forwards. handleIntent reads the launching Intent to record whether the game was started with
 * the gift flag, plus any GUID passed along. checkLaunchGift reports that flag, and
 * showLaunchGiftView opens the launchGift feature through the immersive icon API and then clears
 * it. setGameUID stores the game UID, and gift data reaches the game through the listener set by
 * regOnLaunchGiftListener.
 */
package com.tencent.ysdk.shell.module.launchgift.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconApiImpl;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftInterface;

public class LaunchGiftModule extends Module implements LaunchGiftInterface {
    public static final String TAG = "YSDK_LAUNCH_GIFT";
    private static final String ICON_DEFAULT_VERSION = "YSDK_1";
    private OnLaunchGiftListener onLaunchGiftListener;
    private String gameUid = "";
    private String yybGuid = "";
    /**
     * Set only by handleIntent and cleared only by showLaunchGiftView.
     */
    private boolean isLaunchFromYYB = false;

    // 应用宝拉起游戏传递的参数
    private static final String INTENT_LAUNCH_FROM_YYB = "INTENT_LAUNCH_FROM_YYB";
    private static final String INTENT_LAUNCH_FROM_YYB_PARAM = "INTENT_LAUNCH_FROM_YYB_PARAM";

    public LaunchGiftModule() {
        // Must match the name LaunchGiftApiImpl looks up in ModuleManager, or the API facade will
        // not find this module.
        name = "launchGift";
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean checkLaunchGift() {
        Logger.d(TAG, "checkLaunchGift isLaunchFromYYB:" + isLaunchFromYYB);
        return isLaunchFromYYB;
    }

    @Override
    public void setGameUID(String gameUid) {
        this.gameUid = gameUid;
    }

    @Override
    public String getGameUID() {
        return gameUid;
    }

    @Override
    public String getYYB_GUID() {
        return yybGuid;
    }

    @Override
    public void showLaunchGiftView() {
        // An empty UID is only logged; the feature is still opened.
        if(TextUtils.isEmpty(getGameUID())) {
            Logger.e("YSDK_DOCTOR", "showLaunchGiftView send to sdk with extraData uid is null");
        } else {
            Logger.d(TAG, "showLaunchGiftView send to sdk with extraData uid:" + getGameUID());
        }
        ImmersiveIconApiImpl.getInstance().performFeature("launchGift");
        // Cleared after showing, so checkLaunchGift returns false until another Intent sets the
        // flag again.
        isLaunchFromYYB = false;
    }

    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener listener) {
        this.onLaunchGiftListener = listener;
        Logger.d(TAG, "regOnLaunchGiftListener success :" + listener.toString());
    }

    @Override
    public void notifyLaunchGift(LaunchGiftDataEntity launchGiftData){
        try {
            // Both the listener and the data are required; otherwise nothing is delivered and only
            // an error is logged.
            if(onLaunchGiftListener != null && launchGiftData != null) {//注意判空
                Logger.d(TAG, "LaunchGift send to game success: onLaunchGiftListener is calling ");
                onLaunchGiftListener.notifyLaunchGift(launchGiftData.conf, launchGiftData.ts, launchGiftData.sig);
                Logger.d(TAG, "LaunchGift send to game success: onLaunchGiftListener is called ");
            } else {
                Logger.e(TAG, "LaunchGift send to game has Exception: onLaunchGiftListener is Null or launchGiftData is Null");
            }
        } catch (Exception e) {
            // Exceptions thrown by the game's listener are caught here and logged, so they do not
            // propagate to the caller.
            e.printStackTrace();
            Logger.e(TAG, "LaunchGift send to game has Exception:" + e.getMessage());
        }
    }

    @Override
    public void handleIntent(Intent launcherIntent) {
        try {
            // The current value is passed as the default, so an Intent without the extra leaves
            // the flag unchanged rather than resetting it.
            isLaunchFromYYB = launcherIntent.getBooleanExtra(INTENT_LAUNCH_FROM_YYB, isLaunchFromYYB);
            String yybGuidFromIntent = launcherIntent.getStringExtra(INTENT_LAUNCH_FROM_YYB_PARAM);
            // An empty or missing GUID does not overwrite one saved from an earlier Intent.
            if (!TextUtils.isEmpty(yybGuidFromIntent)) {
                yybGuid = yybGuidFromIntent;
            }
            Logger.d(TAG, "handleIntent isLaunchFromYYB:" + isLaunchFromYYB);
        } catch (Exception e) {
            // A null Intent ends up here, leaving both fields as they were.
            Logger.e(TAG, "handleIntent isLaunchFromYYB fail");
        }
    }

}
