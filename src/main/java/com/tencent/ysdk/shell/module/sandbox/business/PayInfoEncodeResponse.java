/*
 * Parses the encode reply, keeping the payInfoVertifyMsg object under data as a JSON string, along
 * with the top-level code.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeResponse extends HttpResponse
{

    private static final String TAG = "sandbox_pay";

    public int mCode;
    public String mData;


    /**
     * Returns true for any non-zero code, so a reply whose parse failed before mCode was set
     * (leaving it at 0) returns false.
     */
    public boolean isRequestSuccess()
    {
        return mCode != 0;
    }

    @Override
    public void parseJson(SafeJSONObject aJson)
    {
        try
        {
            Logger.d(TAG, "parseJson: " + aJson.toString());
            JSONObject dataJson = aJson.getJSONObject("data");
            JSONObject data = dataJson.getJSONObject("payInfoVertifyMsg");

            mData = data.toString();
            // code is read last, so a reply lacking data or payInfoVertifyMsg leaves mCode at 0
            // even when code is present.
            mCode = aJson.getInt("code");
        }
        catch (JSONException e)
        {
            Logger.e(TAG, e);
        }
    }

}
