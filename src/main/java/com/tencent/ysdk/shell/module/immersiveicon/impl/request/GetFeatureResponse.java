/*
 * Parses the game assist menu reply into a list of FeatureItem objects held in featureItems.
 * parseJson checks the common result code first and reads the menu only when it is 0.
 * parseGetMenuResponseJson walks data.menu_list and hands each entry to parseMenuList, which
 * copies its description, jump URL and red-point details. Missing keys are skipped, so an item may
 * be added with some fields unset.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.immersiveicon.impl.FeatureItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeatureResponse extends HttpResponse {
    private static final String PARAM_DATA = "data";
    private static final String PARAM_MENU_LIST = "menu_list";
    private static final String PARAM_RED_TAG = "red_point";
    private static final String PARAM_MENU_TAG = "desc";
    private static final String PARAM_MENU_URL = "jmp_url";

    private static final String PARAM_RED_HAS_RED = "has_red";
    private static final String PARAM_RED_ID = "id";
    private static final String PARAM_RED_TS = "last_ts";
    private static final String PARAM_RED_FLAG = "show_me";

    /**
     * Filled in server order; it stays empty when ret is non-zero, data is absent or the first
     * entry fails to parse.
     */
    public List<FeatureItem> featureItems = new ArrayList<>();

    @Override
    public void parseJson(SafeJSONObject baseJson) {
        // ret, tested next, is inherited from HttpResponse; the base parse runs before that check.
        super.parseBaseJson(baseJson);

        if (ret == 0) {
            parseGetMenuResponseJson(baseJson);
        } else {
            Logger.w("YSDK ICON", baseJson.toString());
        }
    }

    private void parseGetMenuResponseJson(SafeJSONObject baseJson) {
        try {
            if (baseJson.has(PARAM_DATA)) {
                SafeJSONObject jsonobject = new SafeJSONObject(baseJson.getJSONObject(PARAM_DATA));
                if (jsonobject.has(PARAM_MENU_LIST)) {
                    // The value is read as a string and re-parsed into a JSONArray; anything that
                    // does not parse as an array throws and is caught below, leaving featureItems
                    // empty.
                    JSONArray array = new JSONArray(jsonobject.getString(PARAM_MENU_LIST));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj != null) {
                            parseMenuList(obj);
                        }
                    }
                }
            } else {
                Logger.w("YSDK IMMERSIVE ICON", baseJson.toString());
            }
        } catch (Exception e) {
            // Any JSON error, including one thrown from parseMenuList, stops the loop; items
            // already added stay in featureItems.
            e.printStackTrace();
        }
    }

    private void parseMenuList(JSONObject obj) throws JSONException{
        boolean isNew;
        FeatureItem item = new FeatureItem();
        if (obj.has(PARAM_MENU_TAG)) {
            item.setDesc(obj.getString(PARAM_MENU_TAG));
        }

        if (obj.has(PARAM_MENU_URL)) {
            item.setJmpUrl(obj.getString(PARAM_MENU_URL));
        }

        // Example: red_point {has_red: 2, id: "7", last_ts: ""} gives isRed true and iconID "7",
        // and ts is left unset because the timestamp is empty.
        if (obj.has(PARAM_RED_TAG)) {
            JSONObject redObj = obj.getJSONObject(PARAM_RED_TAG);
            // has_red is treated as a flag: any value above 0 means red, while 0 or a negative
            // value means not red.
            if (redObj.has(PARAM_RED_HAS_RED)) {
                int isNewInt = redObj.getInt(PARAM_RED_HAS_RED);
                if (isNewInt > 0) {
                    isNew = true;
                } else {
                    isNew = false;
                }
                item.setRed(isNew);
            }

            // id and last_ts are copied only for red items; when has_red is absent, this test
            // relies on whatever isRed value FeatureItem already holds.
            if (item.isRed()) {
                if (redObj.has(PARAM_RED_ID)) {
                    String iconIDStr = redObj.getString(PARAM_RED_ID);
                    if (!TextUtils.isEmpty(iconIDStr)) {
                        item.setIconID(iconIDStr);
                    }
                }

                if (redObj.has(PARAM_RED_TS)) {
                    String tsStr = redObj.getString(PARAM_RED_TS);
                    if (!TextUtils.isEmpty(tsStr)) {
                        item.setTs(tsStr);
                    }
                }
            }
        }
        // The item is added even when desc, jmp_url and red_point are all missing.
        featureItems.add(item);
    }
}
