/*
 * Parses the ad-info reply by reading the base fields first and copying the data object into a new
 * ADInfo only when ret is 0. adInfo stays null when ret is nonzero or the reply has no data key.
 * It is created before data is checked, so a data value that is not an object leaves an ADInfo
 * holding only its defaults.
 */
package com.tencent.ysdk.shell.module.ad.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

/**
 * 获取adinfo返回
 */
public class GetADinfoResponse extends HttpResponse {
    private static final String PARAM_DATA = "data";
    private static final String PARAM_DATA_PIC_URL = "pic_url";
    private static final String PARAM_DATA_ACTION ="action";
    private static final String PARAM_DATA_START_TIME = "start_time";
    private static final String PARAM_DATA_END_TIME = "end_time";
    /**
     * Public result for callers, null unless ret was 0 and the reply carried a data key.
     */
    public ADInfo adInfo;

    @Override
    public void parseJson(final SafeJSONObject json) {
        super.parseBaseJson(json);
        if (0 == ret) {
            parseGetADinfoResponseJson(json);
        } else {
            Logger.w("YSDK_RSP", json.toString());
        }
    }

    private void parseGetADinfoResponseJson(SafeJSONObject json) {
        try {
            if (json.has(PARAM_DATA)) {
                adInfo = new ADInfo();
                JSONObject dataJs = json.optJSONObject(PARAM_DATA);
                // optJSONObject yields null for a missing or non-object value, which becomes the
                // empty string here and ends parsing early.
                String dataStr = dataJs == null ? "":dataJs.toString();
                if (TextUtils.isEmpty(dataStr) || "null".equals(dataStr)) {
                    Logger.w("YSDK_RSP", json.toString());
                    return;
                }
                // The data object is re-parsed from its text into a SafeJSONObject before any
                // field is read.
                SafeJSONObject jsonData = new SafeJSONObject(dataStr);

                // Fields are copied in this order and only when their key is present. If a getter
                // throws, the catch below leaves the fields after it unset, while the ones before
                // it keep their values.
                if (jsonData.has(PARAM_DATA_PIC_URL)) {
                    adInfo.setPicUrl(jsonData.getString(PARAM_DATA_PIC_URL));
                }
                if (jsonData.has(PARAM_DATA_ACTION)) {
                     adInfo.setAction(jsonData.getString(PARAM_DATA_ACTION));
                }
                if (jsonData.has(PARAM_DATA_START_TIME)) {
                     adInfo.setStartTime(jsonData.getLong(PARAM_DATA_START_TIME));
                }
                if (jsonData.has(PARAM_DATA_END_TIME)) {
                    adInfo.setEndTime(jsonData.getLong(PARAM_DATA_END_TIME));
                }

            } else {
                Logger.w("YSDK_RSP", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
