/*
 * Supplies message items to a listener from two sources: a per-account list fetched from the
 * server after login, and single messages parsed from a JSON string. Work is split over two
 * handlers. The background one runs the list request 3 seconds after a new account logs in. The UI
 * one hands items to the listener. Per-account copies stored under TAG plus open id keep each
 * message's remaining show count between sessions, so a message's count keeps going down across
 * logins.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListRequest;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListResponse;
import com.tencent.ysdk.shell.module.pay.DataSourceAfterPay;
import com.tencent.ysdk.shell.module.pay.PayApi;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxDataSource {
    /**
     * Receives every message item this class releases; MsgBoxModule passes its presenter here.
     */
    public OnNewDataListener mOnNewDataListener;

    public interface OnNewDataListener {
        public void onNewData(MsgItem msgItem);
    }

    /**
     * What codes: 1 is handled by the background handler, while 2 and 3 are handled by the UI
     * handler.
     */
    private static final int MSG_GET_MSG_LIST_START_UP = 1;
    private static final int MSG_SHOW_MSG_START_UP = 2;
    private static final int MSG_SHOW_MSG_JSON = 3;

    private DataSourceStartUp mDataSourceStartUp;
    private DataSourceFromJson mDataSourceFromJson;
    private DataSourceAfterPay mDataSourceAfterPay;
    private Handler mUiHandler = null;
    private Handler mBgHandler = null;

    MsgBoxDataSource(OnNewDataListener onNewDataListener) {
        mOnNewDataListener = onNewDataListener;

        // 0: UI looper
        Looper uiLooper = YSDKSystem.getInstance().getLooper(0);
        mUiHandler = new HandlerInUI(uiLooper);

        // 1: background looper
        Looper bgLooper = YSDKSystem.getInstance().getLooper(1);
        mBgHandler = new HandlerInBG(bgLooper);

        mDataSourceStartUp = new DataSourceStartUp();
        mDataSourceFromJson = new DataSourceFromJson();
        mDataSourceAfterPay = new DataSourceAfterPay(this);
    }

    /**
     * Registers itself for login notices when constructed. A new account schedules loadMsgList on
     * the background looper, a good response posts showMsg to the UI looper, and showMsg merges
     * the server list into the stored copy.
     */
    class DataSourceStartUp implements UserInnerLoginListener {
        /**
         * Stored copy for the current account, keyed by message id. mServerMsgs holds the latest
         * successful response's list and is only read after that response posts
         * MSG_SHOW_MSG_START_UP.
         */
        private HashMap<String, MsgItem> mLocalMsgs;
        private HashMap<String, MsgItem> mServerMsgs;
        /**
         * Open id of the last account a fetch was scheduled for. It is used both to skip repeated
         * logins of the same account and to drop responses for an account that is no longer
         * current.
         */
        private String currentOpenID = null;

        public DataSourceStartUp() {
            UserApi.setUserInnerLoginListener(this);
        }

        public void loadMsgList() {
            final UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
            String localStorageKey = MsgBoxModule.TAG + loginRet.open_id;
            // The read result is null when nothing is stored for this account, and is replaced by
            // an empty map below.
            mLocalMsgs = (HashMap<String, MsgItem>) ObjectStorageHelper.read(localStorageKey);
            StringBuilder sb = new StringBuilder();

            if (mLocalMsgs == null) {
                mLocalMsgs = new HashMap<String, MsgItem>();
            }

            // Removes expired messages and gathers the ids of those whose show count has run out.
            // For example, exhausted ids "a" and "b" give "a_b_", which is trimmed to "a_b" below.
            // Removals here are only persisted when showMsg later saves the map.
            Iterator<Map.Entry<String, MsgItem>> iter = mLocalMsgs.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, MsgItem> msgEntry = iter.next();
                MsgItem msgItem = msgEntry.getValue();
                // The end time is compared in whole seconds. A message with end time 1000 is
                // removed once the current second reaches 1000.
                if (msgItem.getEndTime() > System.currentTimeMillis() / 1000) {
                    if (msgItem.getShowFrequency() <= 0) {
                        sb.append(msgItem.getMessageId());
                        sb.append("_");
                    }
                } else {
                    iter.remove();
                }
            }

            // Drops the trailing separator. An empty builder is left as the empty string.
            if (sb.toString().endsWith("_")) {
                sb.deleteCharAt(sb.lastIndexOf("_"));
            }

            String token = "";
            // The guest platform sends the pay token; every other platform sends the access token.
            if (ePlatform.Guest.val() == loginRet.platform) {
                token = loginRet.getPayToken();
            } else {
                token = loginRet.getAccessToken();
            }

            GetMsgListRequest request = new GetMsgListRequest(GetMsgListRequest.SCENE.login,
                    ePlatform.getEnum(loginRet.platform), loginRet.open_id, token, sb.toString(), new HttpResponseHandler<GetMsgListResponse>() {

                @Override
                public void onResponse(GetMsgListResponse response) {
                    reportMsgPushEvent(response);
                    // The list of an account no longer logged in is dropped: the stored copy now
                    // loaded is another account's.
                    if (!loginRet.open_id.equals(currentOpenID)) {
                        return;
                    }
                    if (response.ret == 0) {
                        mServerMsgs = response.msgList;
                        // Only a disabled flag is passed on; a true flag does not re-enable pay
                        // here.
                        if (!response.isPayEnable) {
                            PayApi.getInstance().getPayInterfaceImp().setPayEnable(response.isPayEnable, response.payMsg);
                        }
                        // Moves the merge and display to the UI looper.
                        mUiHandler.sendEmptyMessage(MSG_SHOW_MSG_START_UP);
                    } else {
                        Logger.w(MsgBoxModule.TAG, "get bad response");
                    }

                }
            });
            YSDKServer.getInstance().doRequest(request);
        }

        /**
         * Reports the raw response body. It runs before the open id check, so responses for a
         * replaced account are still reported.
         */
        private void reportMsgPushEvent(GetMsgListResponse response) {
            String data = response.getSourceData();
            Map<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("msg_push_json", data);
            UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
            StatHelper.reportEventData("YSDK_MSG_PUSH_RESPONSE", loginRet.ret, "",
                    loginRet.platform, loginRet.open_id, eventParams, System.currentTimeMillis(), true,
                    StatConstants.EventType.Default, "");
        }

        /**
         * For each server message, the remaining count is one less than the stored count if the id
         * is known, otherwise one less than the server's count. For example, a new message with
         * frequency 3 is stored as 2, and on the next login it becomes 1. Every item is passed to
         * the listener regardless of its count.
         */
        public void showMsg() {
            Iterator<Map.Entry<String, MsgItem>> iter = mServerMsgs.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, MsgItem> msgEntry = iter.next();
                String key = msgEntry.getKey();
                MsgItem msgItem = msgEntry.getValue();
                if (mLocalMsgs.containsKey(key)) {
                    msgItem.setShowFrequency(mLocalMsgs.get(key).getShowFrequency() - 1);
                } else {
                    msgItem.setShowFrequency(msgItem.getShowFrequency() - 1);
                }

                mLocalMsgs.put(key, msgItem);
                mOnNewDataListener.onNewData(msgItem);
            }

            // Saved under the account logged in at this moment, together with the pruned entries
            // from loadMsgList.
            ObjectStorageHelper.save(MsgBoxModule.TAG + UserApi.getInstance().getLoginRecord().open_id, mLocalMsgs);
        }

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet != null) {
                if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                    if (userLoginRet.getLoginType() == 0 || 1 == userLoginRet.getLoginType()) {
                        if (currentOpenID != null && userLoginRet.open_id.equals(currentOpenID)) {
                            return;
                        } else {
                            // The delay is 3000 ms. currentOpenID is set right after, well before
                            // the queued fetch runs, so the response check compares against this
                            // account.
                            mBgHandler.sendEmptyMessageDelayed(MSG_GET_MSG_LIST_START_UP, 3000);
                            currentOpenID = userLoginRet.open_id;
                        }
                    }
                } else {
                    Logger.e(MsgBoxModule.TAG, "MsgBox login Fail");
                }
            }
        }
    }

    /**
     * Parses on the caller's thread, parks the item in jsonMsgItem and releases it on the UI
     * looper.
     */
    class DataSourceFromJson {
        private static final String PARAM_BG_PIC_URL = "bg_pic_url";
        private static final String PARAM_H5_URL = "h5_url";
        private static final String PARAM_MESSAGE_ID = "message_id";
        private static final String PARAM_MESSAGE_TYPE = "message_type";
        private static final String PARAM_PUSH_BUTTON_TEXT = "push_button_text";
        private static final String PARAM_PUSH_BUTTON_URL = "push_button_url";
        private static final String PARAM_SHOW_DELAY_SEC = "show_delay_sec";
        private static final String PARAM_SHOW_FREQUENCY = "show_frequency";
        private static final String PARAM_END_TIME = "end_time";
        private static final String PARAM_SHOW_TYPE = "show_type";
        private static final String PARAM_TEXT = "text";
        private static final String PARAM_TITLE = "title";
        private static final String PARAM_BUSSINESS_ID = "bussiness_id";
        /**
         * Single pending slot. A second call before the UI handler runs overwrites the first item.
         * The first UI message then delivers the second item and clears the slot, so the next UI
         * message delivers nothing.
         */
        private MsgItem jsonMsgItem;

        /**
         * Malformed JSON throws before anything is stored or posted.
         */
        public void showMsg(String json) throws JSONException {
            JSONObject jsonObject = new JSONObject(json);
            jsonMsgItem = generateMsgItem(jsonObject);
            mUiHandler.sendEmptyMessage(MSG_SHOW_MSG_JSON);
        }

        public void showMsg() {
            if (null != jsonMsgItem) {
                mOnNewDataListener.onNewData(jsonMsgItem);
                jsonMsgItem = null;
            }
        }
    }

    /**
     * A parse failure is logged and nothing is shown.
     */
    public void showJsonMsg(String jsonStr) {
        try {
            mDataSourceFromJson.showMsg(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("MsgBox Data Source get Bad Json String");
        }
    }

    /**
     * Missing keys get defaults: empty strings, 0 for ints, and 0L for the end time. A JSON
     * message without end_time therefore carries an end time of 0.
     */
    MsgItem generateMsgItem(JSONObject object) {
        MsgItem item = new MsgItem();
        item.setBgPicUrl(getStringFromJSONObject(object, "bg_pic_url", ""));
        item.setH5Url(getStringFromJSONObject(object, "h5_url", ""));
        item.setMessageId(getStringFromJSONObject(object, "message_id", ""));
        item.setMessageType(getIntFromJSONObject(object, "message_type", 0));
        item.setPushButtonText(getStringFromJSONObject(object, "push_button_text", ""));
        item.setPushButtonUrl(getStringFromJSONObject(object, "push_button_url", ""));
        item.setShowDelaySec(getIntFromJSONObject(object, "show_delay_sec", 0));
        item.setShowFrequency(getIntFromJSONObject(object, "show_frequency", 0));
        item.setEndTime(getLongFromJSONObject(object, "end_time", 0l));
        item.setShowType(getIntFromJSONObject(object, "show_type", 0));
        item.setText(getStringFromJSONObject(object, "text", ""));
        item.setTitle(getStringFromJSONObject(object, "title", ""));
        item.setBussinessId(getStringFromJSONObject(object, "bussiness_id", ""));
        return item;
    }

    private String getStringFromJSONObject(JSONObject object, String key, String defaultValue) {
        if (object == null) {
            return defaultValue;
        }

        if (!object.has(key)) {
            return defaultValue;
        }

        return object.optString(key);
    }

    /**
     * A key that is present but not numeric yields optInt's 0 rather than defaultValue, while a
     * numeric string such as "5" is converted to 5.
     */
    private int getIntFromJSONObject(JSONObject object, String key, int defaultValue) {
        if (object == null) {
            return defaultValue;
        }

        if (!object.has(key)) {
            return defaultValue;
        }

        return object.optInt(key);
    }

    private long getLongFromJSONObject(JSONObject object, String key, long defaultValue) {
        if (object == null) {
            return defaultValue;
        }

        if (!object.has(key)) {
            return defaultValue;
        }

        return object.optLong(key);
    }

    /**
     * Runs both show paths on the looper given as 0, so each listener call made here happens on
     * that thread.
     */
    private class HandlerInUI extends Handler {
        public HandlerInUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MSG_START_UP:
                    mDataSourceStartUp.showMsg();
                    break;
                case MSG_SHOW_MSG_JSON:
                    mDataSourceFromJson.showMsg();
                    break;
            }
        }
    }

    /**
     * Runs only the list fetch on the looper given as 1, so the storage read and request setup
     * stay off the UI looper.
     */
    private class HandlerInBG extends Handler {
        public HandlerInBG(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_MSG_LIST_START_UP:
                    mDataSourceStartUp.loadMsgList();
                    break;
            }
        }
    }
}
