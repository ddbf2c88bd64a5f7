/*
 * Shows an icon bubble for one message through IconManager, then reports the showing. A
 * millisecond timestamp saved in shared preferences under key_last_show_bubble_timestamp limits
 * bubbles to one per five-second gap. interceptBubble checks that timestamp before anything is
 * shown, and executeInner rewrites it after each showing.
 */
package com.tencent.ysdk.shell.module.icon.impl.bubble;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class BubbleCommandImpl extends AbstractBubbleCommand {

    private MsgItem mMsg;
    //距离上次气泡展示的最小时间间隔
    private static final long SHOW_BUBBLE_TIMESTAMP_GAP = 5 * 1000L;

    public BubbleCommandImpl(MsgItem msg) {
        mMsg = msg;
    }

    @Override
    protected void executeInner() {
        IconManager.getInstance().showIconBubble(mMsg);
        //保存展示时间戳
        AppSharePreferenceMgr.put("key_last_show_bubble_timestamp", System.currentTimeMillis());
        //展示气泡后上报
        reportBubbleEvent();
    }

    // 消息为空、无动作或动作类型为0时拦截，距上次展示不足最小间隔时也拦截
    @Override
    protected boolean interceptBubble() {
        boolean shouldIntercept = false;

        if (null == mMsg || null == mMsg.getMsgAction() || 0 == mMsg.getMsgAction().getActionType()){
            shouldIntercept = true;
        }else {
            //判断时间间隔
            Object storedTimestamp = AppSharePreferenceMgr.get("key_last_show_bubble_timestamp", 0L);
            // A missing key yields the default 0L, so the first bubble passes the gap check. A
            // stored value of another type always blocks the bubble. Example: last shown at 10,000
            // ms and now 13,000 gives 3,000 < 5,000, so it is blocked; at 15,000 the gap is 5,000,
            // not less, so it shows.
            if (storedTimestamp instanceof Long){
                long lastShowBubbleTimestamp = (long) storedTimestamp;
                long currentTimestamp = System.currentTimeMillis();
                if (currentTimestamp - lastShowBubbleTimestamp < SHOW_BUBBLE_TIMESTAMP_GAP){
                    shouldIntercept = true;
                }
            }else {
                shouldIntercept = true;
            }
        }

        return shouldIntercept;
    }

    private void reportBubbleEvent(){
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("app_name", PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_type", YSDKSystem.getInstance().getAppPkgName());
        eventMap.put("media_version", PackageUtils.getAppVersionName(YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_channel", YSDKSystem.getInstance().getChannelId());
        eventMap.put("log_version", YSDKSystem.getInstance().getVersion());
        // mMsg is non-null here, because executeInner only runs after interceptBubble has rejected
        // a null message.
        eventMap.put("bubbleType", Integer.toString(mMsg.getMessageType()));

        UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Bubble_Show", 0, "bubble show",
                userLoginRet.platform, userLoginRet.open_id, eventMap, System.currentTimeMillis(), true);
    }
}
