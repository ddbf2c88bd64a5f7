/*
 * Turns the message push endpoint's JSON reply into message items for the caller. parseJson keeps
 * the raw text for reporting and lets the base class read the common header. Only when ret is 0
 * does it read the data array into msgList, keyed by message id, and the optional pay_data object
 * into isPayEnable and payMsg. Both readers share generateMsgItem, which maps the flat JSON fields
 * onto a MsgItem with empty-string and zero defaults and attaches an after-close action when one
 * is present.
 */
package com.tencent.ysdk.shell.module.msgbox.impl.request;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMsgListResponse extends HttpResponse {
    /**
     * Keyed by message id. Stays empty when ret is non-zero, or when data is missing or cannot be
     * parsed.
     */
    public HashMap<String, MsgItem> msgList = new HashMap<>();
    /**
     * Defaults to enabled and changes only when a pay_data object is parsed.
     */
    public boolean isPayEnable = true;
    public MsgItem payMsg = null;
    private String mSourceData = "";

    private static final String PARAM_DATA = "data";
    private static final String PARAM_MESSAGE_ID = "message_id";
    private static final String PARAM_BG_PIC_URL = "bg_pic_url";
    private static final String PARAM_BUSSINESS_ID = "bussiness_id";
    private static final String PARAM_H5_URL = "h5_url";
    private static final String PARAM_MESSAGE_TYPE = "message_type";
    private static final String PARAM_PUSH_BUTTON_TEXT = "push_button_text";
    private static final String PARAM_PUSH_BUTTON_URL = "push_button_url";
    private static final String PARAM_SHOW_AFTER_SEC = "show_after_sec";
    private static final String PARAM_SHOW_DELAY_SEC = "show_delay_sec";
    private static final String PARAM_SHOW_FREQUENCY = "show_frequency";
    private static final String PARAM_END_TIME = "end_time";
    private static final String PARAM_SHOW_TYPE = "show_type";
    private static final String PARAM_TEXT = "text";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_PAY_ENABLE = "pay_enable";
    private static final String PARAM_PAY_DATA = "pay_data";
    private static final String PARAM_ACTION_AFTER_CLOSE = "action_after_close";
    private static final String PARAM_ACTION_TYPE = "type";
    private static final String PARAM_ACTION_TEXT = "text";
    @Override
    public void parseJson(SafeJSONObject json) {
        // Stored before the ret check, so the raw reply is available for reporting even for error
        // responses.
        mSourceData = json.toString();
        // Sets the inherited ret, which decides whether the body is parsed at all.
        super.parseBaseJson(json);
        if (ret == 0) {
            parseGetMsgListResponseJson(json);
            return;
        }
        Logger.w("YSDK MSGBOX", json.toString());
    }

    private void parseGetMsgListResponseJson(SafeJSONObject json) {
        parseDataFromJson(json);
        parsePayDataFromJson(json);
    }

    private boolean parseDataFromJson(SafeJSONObject json) {
        if (!json.has(PARAM_DATA)) {
            Logger.w("YSDK MSGBOX", json.toString());
            return false;
        }
        try {
            // The field is read as text and re-parsed, so data may arrive as an array or as a
            // string holding one. Anything else throws and lands in the catch, leaving msgList
            // empty.
            JSONArray jsonArray = new JSONArray(json.optString(PARAM_DATA));
            int size = jsonArray.length();
            JSONObject generalItem;
            for (int i = 0; i < size; i++) {
                generalItem = jsonArray.optJSONObject(i);
                // Elements that are not objects are skipped. Items that share a message id
                // overwrite each other and the last one wins. Items without an id all share the
                // empty-string key, so only the last of them survives.
                if (generalItem != null) {
                    MsgItem msgItem = generateMsgItem(generalItem);
                    msgList.put(msgItem.getMessageId(), msgItem);
                }
            }
            return true;
        } catch (Exception e) {
            Logger.w("YSDK MSGBOX", "parseJsonArray false");
            return false;
        }
    }

    private boolean parsePayDataFromJson(SafeJSONObject json) {
        // Without pay_data, isPayEnable keeps its default of true and payMsg stays null.
        if (json.opt(PARAM_PAY_DATA) == null) {
            Logger.w("YSDK MSGBOX", json.toString());
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.optString(PARAM_PAY_DATA, ""));
            // Only the text 1 enables pay. A missing pay_enable falls back to 0, so a pay_data
            // object without that key disables pay. For example, pay_enable 1 gives true, while 0
            // or 2 gives false.
            isPayEnable = jsonObject.optString(PARAM_PAY_ENABLE, "0").equals("1");
            // The same pay_data object also carries the message fields, read through the shared
            // item builder.
            payMsg = generateMsgItem(jsonObject);
            return true;
        } catch (Exception e) {
            Logger.w("YSDK MSGBOX", json.toString() + "Error:"+e.getMessage());
            return false;
        }
    }

    private MsgItem generateMsgItem(JSONObject jsonObject) {
        MsgItem item = new MsgItem();
        // Absent fields default to empty strings and zeros rather than null.
        item.setBgPicUrl(jsonObject.optString(PARAM_BG_PIC_URL, ""));
        item.setH5Url(jsonObject.optString(PARAM_H5_URL, ""));
        item.setMessageId(jsonObject.optString(PARAM_MESSAGE_ID, ""));
        item.setMessageType(jsonObject.optInt(PARAM_MESSAGE_TYPE, 0));
        item.setPushButtonText(jsonObject.optString(PARAM_PUSH_BUTTON_TEXT, ""));
        item.setPushButtonUrl(jsonObject.optString(PARAM_PUSH_BUTTON_URL, ""));
        item.setShowDelaySec(jsonObject.optInt(PARAM_SHOW_DELAY_SEC, 0));
        item.setShowAfterSec(jsonObject.optLong(PARAM_SHOW_AFTER_SEC, 0L));
        item.setShowFrequency(jsonObject.optInt(PARAM_SHOW_FREQUENCY, 0));
        item.setEndTime(jsonObject.optLong(PARAM_END_TIME, 0L));
        item.setShowType(jsonObject.optInt(PARAM_SHOW_TYPE, 0));
        item.setText(jsonObject.optString(PARAM_TEXT, ""));
        item.setTitle(jsonObject.optString(PARAM_TITLE, ""));
        item.setBussinessId(jsonObject.optString(PARAM_BUSSINESS_ID, ""));
        item.setDuration(jsonObject.optLong("duration_time", 0L));
        // An after-close action is attached only when the key holds a JSON object. A missing key
        // or a value that is not an object leaves the item without one.
        if (!jsonObject.has(PARAM_ACTION_AFTER_CLOSE)) {
            return item;
        }
        JSONObject msgActionJSONObj = jsonObject.optJSONObject(PARAM_ACTION_AFTER_CLOSE);
        if (msgActionJSONObj == null) {
            return item;
        }
        MsgItem.MsgAction msgAction = new MsgItem.MsgAction();
        // Type and text are read from the nested action object, not from the item, and are copied
        // only when present; absent keys leave MsgAction at its own defaults.
        if (msgActionJSONObj.has(PARAM_ACTION_TYPE)) {
            msgAction.setActionType(msgActionJSONObj.optInt(PARAM_ACTION_TYPE));
        }
        if (msgActionJSONObj.has(PARAM_ACTION_TEXT)) {
            msgAction.setText(msgActionJSONObj.optString(PARAM_ACTION_TEXT));
        }
        item.setMsgAction(msgAction);
        return item;
    }

    public String getSourceData() {
        return mSourceData;
    }
}
