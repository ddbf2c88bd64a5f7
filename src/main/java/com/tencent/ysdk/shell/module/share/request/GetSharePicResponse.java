/*
 * Holds the outcome of the share-picture request. After the base fields are parsed, it pulls
 * data.imgUrl from the JSON only when ret is 0 and logs the raw JSON otherwise.
 */
package com.tencent.ysdk.shell.module.share.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

public class GetSharePicResponse extends HttpResponse {
    /**
     * Stays "" unless a successful response contains data.imgUrl.
     */
    public String imgUrl = "";
    private static final String PARAM_DATA = "data";
    private static final String PARAM_IMAGE_URL = "imgUrl";

    public GetSharePicResponse() {

    }

    @Override
    public void parseJson(SafeJSONObject json) {
        // ret is read right after the base parse, so that call has to come first.
        super.parseBaseJson(json);
        if (ret == 0) {
            parseGetSharePicResponseJson(json);
        } else {
            Logger.w("YSDK ICON", json.toString());
        }
    }

    /**
     * A missing data object or imgUrl key leaves imgUrl empty, and parse errors are only printed.
     */
    private void parseGetSharePicResponseJson(SafeJSONObject json) {
        try {
            if (json.has(PARAM_DATA)) {
                SafeJSONObject data = new SafeJSONObject(json.getJSONObject(PARAM_DATA));
                if (data.has(PARAM_IMAGE_URL)) {
                    imgUrl = data.getString(PARAM_IMAGE_URL);
                }
            } else {
                Logger.w("YSDK ICON", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
