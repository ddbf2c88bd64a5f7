/*
 * Fetches and shows messages after a payment, triggered by a local broadcast. The constructor
 * stores the message box data source, builds a handler on looper 0 from YSDKSystem and registers
 * itself for PUSH_ACTION at once. Each broadcast sends a message push request carrying scene
 * afterpay or afterpayFailed, the current login's identity and the pay error code from the intent.
 * The reply is always reported. On ret 0 its messages replace the stored map, and a handler
 * message makes showMsg hand each one to the data source's listener.
 */
package com.tencent.ysdk.shell.module.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.external.LocalBroadcastManager;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.msgbox.impl.MsgBoxDataSource;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListRequest;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListResponse;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataSourceAfterPay extends BroadcastReceiver {

    public static final String PUSH_ACTION = "com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY";
    public static final String CONTENT_KEY = "MSG_LOCAL_BROADCAST_AFTER_PAY";
    public static final String PAY_SCENE = "pay_scene";
    public static final String PAY_ERRORCODE = "pay_errorcode";
    /**
     * Values of the PAY_SCENE extra; only SCENE_AFTERPAY_FAILED changes the request scene.
     */
    public static final String SCENE_AFTERPAY = "afterPay";
    public static final String SCENE_AFTERPAY_FAILED = "afterPayFailed";
    /**
     * Replaced whole by each successful reply, never merged; read by showMsg on the handler's
     * looper.
     */
    private HashMap<String, MsgItem> mServerMsgs = new HashMap<String, MsgItem>();
    /**
     * The only message code HandlerInUI acts on; any other code is ignored.
     */
    private static final int MSG_SHOW_MSG_AFTER_PAY = 4;
    private static final String TAG = "DataSourceAfterPay";
    private Handler mUiHandler = null;
    private MsgBoxDataSource msgBoxDataSource = null;
    public DataSourceAfterPay(MsgBoxDataSource msgBoxDataSource) {
        this.msgBoxDataSource = msgBoxDataSource;
        Looper looper = YSDKSystem.getInstance().getLooper(0);
        mUiHandler = new HandlerInUI(looper);
        // Registration happens inside the constructor, so creating an instance starts listening at
        // once; unRegisterInnerXGBroadcast undoes it.
        registerInnerAfterPayBroadcast();
    }

    protected void registerInnerAfterPayBroadcast() {
        Logger.d(TAG, "registerInnerAfterPayBroadcast");
        IntentFilter filter = new IntentFilter(PUSH_ACTION);
        Context applicationContext = YSDKSystem.getInstance().getApplicationContext();
        // 注册本地内部广播
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
        String accessToken = "";
        // A guest uses the pay token instead of the access token as the token parameter.
        if (ePlatform.Guest.val() == loginRecord.platform) {
            accessToken = loginRecord.getPayToken();
        } else {
            accessToken = loginRecord.getAccessToken();
        }
        GetMsgListRequest.SCENE scene = GetMsgListRequest.SCENE.afterpay;
        String payscene = intent.getStringExtra(PAY_SCENE);
        // The extra is compared case-sensitively. afterPayFailed selects afterpayFailed, while
        // afterPay, any other value or no extra at all keeps afterpay.
        if (!TextUtils.isEmpty(payscene) && payscene.equals(SCENE_AFTERPAY_FAILED)) {
            scene = GetMsgListRequest.SCENE.afterpayFailed;
        }
        // May be null when the intent carries no error code; it is passed through unchanged.
        String errorcode = intent.getStringExtra(PAY_ERRORCODE);

        // The msg_list parameter is sent as an empty string.
        GetMsgListRequest request = new GetMsgListRequest(
                scene,
                ePlatform.getEnum(loginRecord.platform),
                loginRecord.open_id, accessToken, "", new HttpResponseHandler<GetMsgListResponse>() {
            @Override
            public void onResponse(GetMsgListResponse response) {
                // Reporting happens before the ret check, so failed replies are reported too, with
                // their raw JSON.
                reportMsgPushEvent(response);
                if (response.ret == 0) {
                    // 开始处理msg
                    mServerMsgs = response.msgList;
                    // Display is deferred to the handler's looper rather than done inside the
                    // callback.
                    mUiHandler.sendEmptyMessage(MSG_SHOW_MSG_AFTER_PAY);
                } else {
                    Logger.w("YSDK MSGBOX", "get bad response");
                }
            }
        });
        // Set after construction but before doRequest, so getUrl can include pay_errcode.
        request.setPayErrorCode(errorcode);
        YSDKServer.getInstance().doRequest(request);
    }

    /**
     * Sends the raw reply text under msg_push_json, together with the current login's ret,
     * platform and open id, stamped with the current time.
     */
    private void reportMsgPushEvent(GetMsgListResponse response) {
        String msgpush_json = response.getSourceData();
        Map<String, String> reportData = new HashMap<String, String>();
        reportData.put("msg_push_json", msgpush_json);
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        StatHelper.reportEventData("YSDK_MSG_PUSH_RESPONSE",
                loginRet.ret, "", loginRet.platform, loginRet.open_id, reportData, System.currentTimeMillis(),
                true, StatConstants.EventType.Default, "");
    }

    protected void unRegisterInnerXGBroadcast() {
        Logger.d(TAG, "unregisterInnerXGBroadcast");
        Context applicationContext = YSDKSystem.getInstance().getApplicationContext();
        // Uses the same application-context manager as registration, so it removes the receiver
        // registered there.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(this);
    }

    public void showMsg() {
        Iterator<Map.Entry<String, MsgItem>> iterator = mServerMsgs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, MsgItem> entry = iterator.next();
            MsgItem item = entry.getValue();
            // Items are passed one at a time, in HashMap iteration order rather than the server's
            // order.
            msgBoxDataSource.mOnNewDataListener.onNewData(item);
        }
    }

    private class HandlerInUI extends Handler {

        public HandlerInUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MSG_AFTER_PAY: {
                    showMsg();
                    break;
                }
            }

        }
    }
}
