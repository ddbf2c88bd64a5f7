// Stands in for the QQ OpenSDK's Tencent: QQ sign-in and share through the QQ client. The stand-in
// device's QQ user always signs in: login hands the listener, on the main thread, what the QQ client
// answers: an open id derived from the app id and the device's ANDROID_ID, an access and a pay token
// derived from the open id, scope and sign-in time, pf and pfkey. Shares are accepted the same way.
// The session (open id, access token, expiry) is kept as the SDK keeps it. A run that sets the system
// property standin.qq.cancel=true has the user cancel the sign-in instead (the listener's onCancel).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

public class Tencent {
    private static final String TAG = "openSDK_LOG";
    /** The access token's lifetime, in seconds (90 days). */
    private static final long ACCESS_TOKEN_LIFETIME = 90L * 24 * 60 * 60;
    private static final String PF = "openmobile_android";

    private final String mAppId;
    private final Context mContext;
    private String mOpenId = "";
    private String mAccessToken = "";
    private long mExpireTime = 0;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    /**
     * Each call here returns a new instance with an empty session, unlike the SDK, which reuses
     * its instance for the same app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        Log.d(TAG, "createInstance appId: " + appId);
        return new Tencent(appId, context.getApplicationContext());
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /** expiresIn is the remaining lifetime in seconds. */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpireTime;
    }

    public void logout(Context context) {
        Log.d(TAG, "logout " + mOpenId);
        mOpenId = "";
        mAccessToken = "";
        mExpireTime = 0;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (Boolean.getBoolean("standin.qq.cancel")) {
            Log.d(TAG, "login appId: " + mAppId + " cancelled by the user");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
            return 0;
        }
        long now = System.currentTimeMillis() / 1000;
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = md5(mAppId + ":" + androidId);
        String accessToken = md5("access_token:" + openId + ":" + scope + ":" + now);
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("expires_in", String.valueOf(ACCESS_TOKEN_LIFETIME));
            response.put("pay_token", md5("pay_token:" + openId + ":" + now));
            response.put("pf", PF);
            response.put("pfkey", md5(PF + ":" + mAppId + ":" + openId).toLowerCase());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setOpenId(openId);
        setAccessToken(accessToken, String.valueOf(ACCESS_TOKEN_LIFETIME));
        Log.d(TAG, "login appId: " + mAppId + " scope: " + scope + " openid: " + openId);
        complete(listener, response);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQzone", params, listener);
    }

    /**
     * Hands a QQ client activity result to the listener: a cancelled result as onCancel, anything
     * else as onError (the sign-in here answers in place, never through an activity result).
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Log.d(TAG, "onActivityResultData requestCode: " + requestCode + " resultCode: " + resultCode);
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        listener.onError(new UiError(-6, "no response", "the activity result carries no answer"));
        return true;
    }

    /**
     * The params are only logged and every share completes with ret 0, whereas the SDK reports
     * invalid params through onError.
     */
    private void share(String action, Bundle params, IUiListener listener) {
        Log.d(TAG, action + " appId: " + mAppId + " params: " + params);
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, response);
    }

    /** The QQ client answers after the call returns, on the main thread. */
    private static void complete(final IUiListener listener, final JSONObject response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
