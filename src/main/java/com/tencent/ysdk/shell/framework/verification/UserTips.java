/*
 * Turns each integration checkpoint into a fixed message for show. show always logs the message,
 * and when YSDKSystem reports dev mode it also shows the message as a short Toast.
 */
package com.tencent.ysdk.shell.framework.verification;

import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

/**
 * 接入提示: 总是打日志, 开发模式(测试环境)下再弹 Toast
 */
public class UserTips {

    private static final String TAG = "YSDK_DOCTOR";

    public static void showQQModuleNotGoodTips() {
        show("QQ AppId 未配置, QQ 登录模块未加载");
    }

    public static void showWXModuleNotGoodTips() {
        show("微信 AppId 未配置, 微信登录模块未加载");
    }

    public static void showPayModuleNotGoodTips() {
        show("OfferId 未配置, 支付模块未加载");
    }

    public static void showStartSelfCheck() {
        show("YSDK 自检开始");
    }

    public static void showEndSelfCheck() {
        show("YSDK 自检结束");
    }

    public static void showQQInitTips() {
        show("QQ SDK 初始化");
    }

    public static void showQQLoginTips() {
        show("拉起 QQ 登录");
    }

    public static void showLoginNotifyTips() {
        show("登录结果已回调游戏");
    }

    public static void showWakeupNotifyTips() {
        show("拉起结果已回调游戏");
    }

    public static void showRelationNotifyTips() {
        show("关系链结果已回调游戏");
    }

    private static void show(final String tips) {
        Logger.d(TAG, tips);
        if (!YSDKSystem.getInstance().isDev()) {
            return;
        }
        // The Toast is posted to the UI thread, so show can be called from any thread; tips is
        // final so the Runnable can capture it.
        YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the Toast does not depend on an activity
                // being in front.
                Toast.makeText(YSDKSystem.getInstance().getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
