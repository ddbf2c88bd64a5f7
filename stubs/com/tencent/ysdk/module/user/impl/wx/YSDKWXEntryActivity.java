// Stands in for YSDK's public WeChat entry activity (the base of the app's <package>.wxapi.WXEntryActivity):
// WeChat starts it with its answer; it hands a sign-in answer (SendAuth.Resp) to the shell's WX user
// module and a share answer to the share module (ShareApiImpl.checkWXCallBack), then finishes.
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserApi;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserModule;

public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "YSDK_LOGIN_WX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "YSDKWXEntryActivity onCreate");
        IWXAPI api = WXUserApi.getInstance().getWXApi();
        if (api == null || !api.handleIntent(getIntent(), this)) {
            Logger.e(TAG, "YSDKWXEntryActivity: no WeChat answer handled");
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d(TAG, "onResp errCode: " + resp.errCode + " transaction: " + resp.transaction);
        if (resp instanceof SendAuth.Resp) {
            WXUserModule module = (WXUserModule) ModuleManager.getInstance()
                    .getModuleByName(ModuleManager.YSDK_MODULE_NAME_USER_WX);
            module.onWXAuthResp((SendAuth.Resp) resp);
        } else {
            Intent intent = new Intent();
            intent.putExtra("wx_transaction", resp.transaction);
            intent.putExtra("wx_share_err_code", resp.errCode);
            ShareApiImpl.getInstance().checkWXCallBack(intent);
        }
        finish();
    }
}
