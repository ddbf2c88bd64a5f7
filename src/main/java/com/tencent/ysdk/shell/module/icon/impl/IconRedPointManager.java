package com.tencent.ysdk.shell.module.icon.impl;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.icon.IconInnerAPI;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconInnerAPI;
import com.tencent.ysdk.shell.module.user.UserApi;

// 说明   用于管理小红点
// 需要处理的消息类型：两种， ICON服务切回前台，服务通知到达
public class IconRedPointManager {

    /**
     * Not final, so it can be reassigned.
     */
    public static String TAG = "ICON_RedPointMgr";

    // 小红点状态更新 1. ICON服务 切回前台 2. 小红点服务从后台获取到数据
    // 若用户点击，需要做两件事  1.通知小红点状态改变  2.通知占位坑adapter 其小红点状态改变
    public static void stateUpdate(String iconID, String timestamp) {
        Log.d(TAG, "state Update iconID:" + iconID + " ts:" + timestamp);

        // 判断参数合法性，有可能出现用户未登陆、timestamp 为空等异常场景，防止异常操作
        String openID = UserApi.getInstance().getLoginRecord().open_id;
        // Any empty value stops here, so no key is written and no notification is sent.
        if (TextUtils.isEmpty(openID) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(timestamp)) {
            Log.e(TAG, "param is Empty !");
            return;
        }

        // The stored key joins open id and icon id with no separator, so a record is kept per user
        // and icon.
        String openAndIcon = openID + iconID;

        // 更新当前 open + icon 下的低于时间戳
        // Only a newer server timestamp is written, so the stored value never moves back.
        if (needShowRedPoint(iconID, timestamp)) {
            AppSharePreferenceMgr.put(openAndIcon, timestamp);
        }

        // 直接更新
        // todo 改为 Handler机制
        // 小红点状态改变, notify 背包/活动 ！
        ImmersiveIconInnerAPI.notifyStateChange(iconID, false);
        // 小红点状态改变, notify shortcut !
        IconInnerAPI.notifyStateChange(iconID, false);

    }

    // 判断是否应该显示当前小红点
    // 入参为服务器时间戳。 若时间戳不大于本地存储的时间戳，则不显示
    // 出参为状态，boolean
    public static boolean needShowRedPoint(String iconID, String timestamp) {
        Log.d(TAG, "Check need Show RedPoint:");

        // 判断参数合法性，有可能出现用户未登陆、timestamp 为空等异常场景
        String openID = UserApi.getInstance().getLoginRecord().open_id;
        // Returning false hides the red point when no user is logged in or an argument is missing.
        if (TextUtils.isEmpty(openID) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(timestamp)) {
            Log.e(TAG, "param is Empty !");
            return false;
        }

        String openAndIcon = openID + iconID;

        // 以 open + icon 为 key，value 为时间戳
        String localTimeStamp = (String) AppSharePreferenceMgr.get(openAndIcon, "0");

        // 比较时间戳大小，判断用户是否已经点击过
        boolean flag = false;
        // Both values must be decimal longs; a non-numeric string throws NumberFormatException to
        // the caller.
        long lt = Long.parseLong(localTimeStamp);
        long st = Long.parseLong(timestamp);
        // Equal timestamps hide the point. For example, with "1700" stored, a server value of
        // "1700" hides it and "1701" shows it.
        if (st > lt) { // 即用户没有点击过，点击过则时间戳相同
            flag = true;
        }

        Log.d(TAG, "iconID:" + iconID + " ts:" + timestamp + " needShow" + flag);

        return flag;
    }

}
