// Stands in for the WeChat OpenSDK's WXAPIFactory and the IWXAPI it makes, answering as the WeChat
// client of the stand-in device. WeChat is installed there unless the run sets the system property
// standin.wx.installed=false. Its user accepts every request (or, when the run sets
// standin.wx.cancel=true, cancels it): WeChat answers, as the real client does,
// by starting the app's <package>.wxapi.WXEntryActivity with an intent that handleIntent turns back
// into the response. A sign-in answers a one-time code computed from the request: 16 hex digits
// naming the user (from the app id and the device's ANDROID_ID) and 16 naming the request (scope,
// state, transaction, time).
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.security.MessageDigest;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored here, while the SDK uses it to verify the installed WeChat's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static class WXApi implements IWXAPI {
        private static final String TAG = "MicroMsg.SDK";
        /** The API level of the stand-in device's WeChat. */
        private static final int SUPPORT_API = 0x28000000;
        private static final String EXTRA_APP_ID = "wxapi_app_id";
        private static final String EXTRA_COMMAND = "wxapi_command";
        private static final String EXTRA_TRANSACTION = "wxapi_transaction";
        private static final String EXTRA_ERR_CODE = "wxapi_err_code";
        private static final String EXTRA_AUTH_CODE = "wxapi_auth_code";
        private static final String EXTRA_AUTH_STATE = "wxapi_auth_state";
        private static final String COMMAND_SEND_AUTH = "send_auth";
        private static final String COMMAND_SEND_MESSAGE = "send_message";

        private final Context mContext;
        private final String mAppId;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            Log.d(TAG, "registerApp " + appId);
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return Boolean.parseBoolean(System.getProperty("standin.wx.installed", "true"));
        }

        @Override
        public int getWXAppSupportAPI() {
            return isWXAppInstalled() ? SUPPORT_API : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                Log.e(TAG, "sendReq failed: WeChat is not installed");
                return false;
            }
            String packageName = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_APP_ID, mAppId);
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            intent.putExtra(EXTRA_ERR_CODE, Boolean.getBoolean("standin.wx.cancel")
                    ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String code = md5(mAppId + ":" + androidId).substring(0, 16)
                        + md5(auth.scope + ":" + auth.state + ":" + auth.transaction + ":"
                        + System.currentTimeMillis()).substring(0, 16);
                intent.putExtra(EXTRA_COMMAND, COMMAND_SEND_AUTH);
                intent.putExtra(EXTRA_AUTH_CODE, code);
                intent.putExtra(EXTRA_AUTH_STATE, auth.state);
                Log.d(TAG, "sendReq auth appId: " + mAppId + " scope: " + auth.scope + " code: " + code);
            } else {
                // No argument check here. A request other than SendAuth.Req or SendMessageToWX.Req
                // throws ClassCastException, and a missing message throws NullPointerException,
                // whereas the SDK's sendReq returns false when checkArgs fails.
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                intent.putExtra(EXTRA_COMMAND, COMMAND_SEND_MESSAGE);
                Log.d(TAG, "sendReq share appId: " + mAppId + " scene: " + send.scene
                        + " title: " + send.message.title + " media: "
                        + send.message.mediaObject.getClass().getSimpleName());
            }
            // WeChat starts the entry activity by name in the app's running process, not through the caller
            currentApplication().startActivity(intent);
            return true;
        }

        private Context currentApplication() {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return mContext;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String command = intent.getStringExtra(EXTRA_COMMAND);
            if (command == null || !mAppId.equals(intent.getStringExtra(EXTRA_APP_ID))) {
                Log.w(TAG, "handleIntent: not a WeChat answer for " + mAppId);
                return false;
            }
            BaseResp resp;
            if (COMMAND_SEND_AUTH.equals(command)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }

        private static String md5(String text) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
