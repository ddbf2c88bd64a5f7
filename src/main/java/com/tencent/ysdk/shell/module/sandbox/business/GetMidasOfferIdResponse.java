/*
 * Parses the offer-id reply: it reads offerid from the data object. It derives the payment key by
 * hex-decoding midasKey and AES-decrypting it under SandboxConfig.PIN followed by midasToken. The
 * key helpers return an empty string on any error instead of throwing. The results are held only
 * in the public fields, and this class does not write them to SandboxConfig.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import com.qq.taf.jce.HexUtil;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMidasOfferIdResponse extends HttpResponse
{

    private static final String TAG = "sandbox_pay";

    public String mOfferId;
    public String mMidasKey;

    @Override
    public void parseJson(SafeJSONObject aJson)
    {
        try
        {
            Logger.d(TAG, "parseJson");
            JSONObject data = aJson.getJSONObject("data");
            mOfferId = data.getString("offerid");
            // If offerid is missing, the exception skips this line, so mMidasKey stays null rather
            // than empty.
            mMidasKey = getMidasKeyFromJson(data);
        }
        catch (JSONException e)
        {
            Logger.e(TAG, e);
        }
    }


    public static String getMidasKeyFromJson(JSONObject json
    )
    {
        Logger.d(TAG, "getMidasKeyFromJson");

        if (json == null)
        {
            return "";
        }
        try
        {
            String midasKeyHex = json.getString("midasKey");
            String midasToken = json.getString("midasToken");

            Logger.d(TAG, "getMidasKeyFromJson: token and key received");

            byte[] midasKeyStr = HexUtil.hexStr2Bytes(midasKeyHex);
            // The AES key is the PIN followed by the token, and it must encode to 16, 24 or 32
            // bytes. Any other length makes decrypt log an error and return an empty string.
            String pin = SandboxConfig.PIN + midasToken;
            String midasKey = decrypt(midasKeyStr, pin);

            return midasKey;
        }
        catch (Exception e)
        {
            Logger.e(TAG, e);
            return "";
        }
    }

    /**
     * Uses AES in ECB mode with no padding, so sSrc must be a multiple of 16 bytes, and any filler
     * bytes the sender added remain in the returned string.
     */
    public static String decrypt(byte[] sSrc, String key)
    {
        try
        {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] original = cipher.doFinal(sSrc);
            return new String(original, "utf-8");
        }
        catch (Exception ex)
        {
            Logger.e(TAG, ex);
            return "";
        }
    }

}
