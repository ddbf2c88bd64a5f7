/*
 * Turns game pay requests into an order map for BillingService and converts the outcome into a
 * PayRet. Each public pay entry builds a partial map and calls pay. pay checks the server switch
 * and the login record, then adds zone, user and session fields. In the sandbox it hands the map
 * to SandboxPayModule instead of BillingService. Both paths end in notifyPayResult, which calls
 * back the game, reports a stat event and broadcasts the after-pay scene. mEnv is read once in
 * init, so a setEnv before init sets the starting environment.
 */
package com.tencent.ysdk.shell.module.pay.impl;

import android.content.Intent;

import com.tencent.midas.BillingService;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.external.LocalBroadcastManager;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxApiImpl;
import com.tencent.ysdk.shell.module.pay.DataSourceAfterPay;
import com.tencent.ysdk.shell.module.pay.PayInterface;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;
import com.tencent.ysdk.shell.module.sandbox.SandboxPayModule;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付模块: 用登录态和游戏给的订单参数向米大师(Midas)支付, 结果转成 PayRet 回调给游戏,
 * 之后发支付后的本地广播(DataSourceAfterPay 拉取支付后消息)。沙箱环境中转给 SandboxPayModule。
 */
public class PayModule extends Module implements PayInterface {
    private static final String TAG = "YSDK_PAY";

    // 未登录或登录态失效
    public static final int FLAG_NOT_LOGIN = 3100;
    // 用户取消或未完成支付
    public static final int FLAG_USER_CANCEL = 4001;
    // 参数错误
    public static final int FLAG_PARAM_ERROR = 4002;
    // 后台关闭了支付
    public static final int FLAG_PAY_DISABLED = 4010;

    /**
     * Written by setPayEnable and read at the start of every pay; volatile makes a change visible
     * to a pay on another thread.
     */
    private volatile boolean mPayEnable = true;
    /**
     * Message box shown when pay is refused; when null, pay is refused without showing anything.
     */
    private MsgItem mPayMsg = null;
    /**
     * Passed to BillingService.init; setEnv updates it, so an environment set before init is used
     * at init.
     */
    private String mEnv = "release";

    public PayModule() {
        name = "pay";
    }

    @Override
    public void init() {
        super.init();
        BillingService.init(YSDKSystem.getInstance().getOfferId(), mEnv);
    }

    @Override
    protected void selfCheck() {
        super.selfCheck();
        PayModuleSelfCheck.checkPermission();
        PayModuleSelfCheck.checkSDKConfig();
    }

    @Override
    public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo,
            PayListener listener) {
        // The save value goes in under two keys, e.g. "60" gives saveValue=60 and amount=60.
        Map<String, String> order = new HashMap<String, String>();
        order.put("saveValue", saveValue);
        order.put("amount", saveValue);
        // Recharge sends an empty appExtends.
        pay(order, zoneId, isCanChange, "", ysdkExtInfo, listener);
    }

    @Override
    public void buyGoods(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String ysdkExtInfo,
            PayListener listener) {
        Map<String, String> order = new HashMap<String, String>();
        // The token URL is sent as the productId, with no amount.
        order.put("productId", goodsTokenUrl);
        pay(order, zoneId, isCanChange, "", ysdkExtInfo, listener);
    }

    @Override
    public void buyGoods(String zoneId, PayItem item, String midasAppkey, byte[] resData, boolean isCanChange,
            String midasExt, String ysdkExtInfo, PayListener listener) {
        Map<String, String> order = new HashMap<String, String>();
        // With a null item the order carries no productId or amount, only appKey plus the common
        // fields added by pay.
        if (item != null) {
            order.put("productId", getProductId(isCanChange, item, midasAppkey, midasExt));
            // amount is the total, price times num, e.g. price 10 and num 3 give "30".
            order.put("amount", String.valueOf(item.price * item.num));
        }
        order.put("appKey", midasAppkey);
        pay(order, zoneId, isCanChange, midasExt, ysdkExtInfo, listener);
    }

    @Override
    public void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        buyGoods(para.zoneId, para.payItem, para.midasAppKey, para.resData, para.isCanChange, para.midasExt,
                para.ysdkExtInfo, listener);
    }

    /**
     * 物品的 productId: id*价格*数量
     */
    @Override
    public String getProductId(boolean isCanChange, PayItem item, String midasAppkey, String midasExt) {
        // e.g. id "gem", price 10, num 3 give "gem*10*3".
        return item.id + "*" + item.price + "*" + item.num;
    }

    @Override
    public void setEnv(String env) {
        Logger.d(TAG, "setEnv " + env);
        // Also stored, so a later init uses the same environment.
        mEnv = env;
        BillingService.setEnv(env);
    }

    @Override
    public void setLogEnable(boolean isOpenLog) {
        BillingService.setLogEnable(isOpenLog);
    }

    @Override
    public void setPayEnable(boolean isPayEnable, MsgItem payMsg) {
        Logger.d(TAG, "setPayEnable " + isPayEnable);
        // Takes effect at the next pay call; a payment already started is not affected.
        mPayEnable = isPayEnable;
        mPayMsg = payMsg;
    }

    /**
     * 补全登录态和公共参数后支付; 未登录, 支付被关闭时直接回调失败
     */
    private void pay(Map<String, String> order, String zoneId, boolean isCanChange, String appExtends,
            final String ysdkExtInfo, final PayListener listener) {
        // Read before the enable check because even the disabled-pay result needs the login
        // platform in notifyGame.
        final UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        // A disabled pay wins over a login failure: the message box is shown and the game gets
        // flag 4010 without any billing call.
        if (!mPayEnable) {
            Logger.w(TAG, "pay is disabled by server");
            if (mPayMsg != null) {
                MsgBoxApiImpl.getInstance().showMsgBoxObj(mPayMsg);
            }
            // Early failures go straight to notifyGame, so no stat report or after-pay broadcast
            // is sent for them.
            notifyGame(loginRet, failRet(FLAG_PAY_DISABLED, "pay is disabled", ysdkExtInfo), listener);
            return;
        }
        // A nonzero ret or an empty open_id both count as not logged in (flag 3100).
        if (loginRet.ret != 0 || YSDKTextUtils.ckIsEmpty(loginRet.open_id)) {
            notifyGame(loginRet, failRet(FLAG_NOT_LOGIN, "user not login", ysdkExtInfo), listener);
            return;
        }
        order.put("zoneId", zoneId);
        order.put("isCanChange", String.valueOf(isCanChange));
        // appExtends is midasExt for item purchases and empty for recharge and token-URL
        // purchases.
        order.put("appExtends", appExtends);
        order.put("openId", loginRet.open_id);
        order.put("pf", loginRet.pf);
        order.put("pfKey", loginRet.pf_key);
        // The WX platform pays with its access token and the hy_gameid/wc_actoken session pair;
        // every other platform uses the pay token with openid/kp_actoken.
        if (loginRet.platform == ePlatform.WX.val()) {
            order.put("openKey", loginRet.getAccessToken());
            order.put("sessionId", "hy_gameid");
            order.put("sessionType", "wc_actoken");
        } else {
            order.put("openKey", loginRet.getPayToken());
            order.put("sessionId", "openid");
            order.put("sessionType", "kp_actoken");
        }
        // Wraps the game listener so sandbox and billing results both pass through notifyPayResult
        // with this login record.
        final PayListener resultListener = new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                notifyPayResult(loginRet, ret, listener);
            }
        };
        // The sandbox branch returns before offerId is added, because SandboxPayModule fetches its
        // own offer id.
        if (SandboxConfig.isSandboxEnv()) {
            Logger.d(TAG, "pay in sandbox");
            SandboxPayModule.getInstance().pay(order, ysdkExtInfo, resultListener);
            return;
        }
        order.put("offerId", YSDKSystem.getInstance().getOfferId());
        BillingService.pay(order, new BillingService.Callback() {
            @Override
            public void onPayResult(BillingService.Result result) {
                PayRet ret = new PayRet();
                ret.ysdkExtInfo = ysdkExtInfo;
                ret.extendInfo = result.appExtends;
                ret.msg = result.resultMsg;
                // Mapping: RESULT_PAID gives ret 0, flag 0, payState 0 plus the saved amount and
                // channel; RESULT_NOT_PAID gives ret 1, flag 4001, payState 1; any other code
                // gives ret 1, flag 4002, payState 2.
                if (result.resultCode == BillingService.RESULT_PAID) {
                    ret.ret = 0;
                    ret.flag = 0;
                    ret.payState = 0;
                    ret.provideState = 0;
                    ret.realSaveNum = result.realSaveNum;
                    ret.payChannel = result.payChannel;
                } else if (result.resultCode == BillingService.RESULT_NOT_PAID) {
                    ret.ret = 1;
                    ret.flag = FLAG_USER_CANCEL;
                    ret.payState = 1;
                } else {
                    ret.ret = 1;
                    ret.flag = FLAG_PARAM_ERROR;
                    ret.payState = 2;
                }
                resultListener.OnPayNotify(ret);
            }
        });
    }

    /**
     * Builds an early-failure result; payState and the other fields keep PayRet's defaults.
     */
    private PayRet failRet(int flag, String msg, String ysdkExtInfo) {
        PayRet ret = new PayRet();
        ret.ret = 1;
        ret.flag = flag;
        ret.msg = msg;
        ret.ysdkExtInfo = ysdkExtInfo;
        return ret;
    }

    /**
     * Stamps the login platform on every result before the game sees it; with a null listener the
     * result is only logged.
     */
    private void notifyGame(UserLoginRet loginRet, PayRet ret, PayListener listener) {
        ret.platform = loginRet.platform;
        Logger.d(TAG, "OnPayNotify " + ret);
        if (listener != null) {
            listener.OnPayNotify(ret);
        }
    }

    /**
     * 支付结束: 回调游戏, 上报, 然后发支付后的本地广播
     */
    private void notifyPayResult(UserLoginRet loginRet, PayRet ret, PayListener listener) {
        // The game is called back first; the stat report and broadcast still run when listener is
        // null.
        notifyGame(loginRet, ret, listener);

        Map<String, String> map = new HashMap<String, String>();
        map.put("payState", String.valueOf(ret.payState));
        map.put("realSaveNum", String.valueOf(ret.realSaveNum));
        StatHelper.reportApiEventWithDeviceInfo("YSDK_PAY", ret.flag, ret.msg, loginRet.platform, loginRet.open_id,
                map, System.currentTimeMillis(), true);

        // Only ret 0 together with payState 0 counts as paid, e.g. a sandbox result with ret 0 but
        // payState 1 broadcasts the failed scene.
        boolean paid = ret.ret == 0 && ret.payState == 0;
        Intent intent = new Intent(DataSourceAfterPay.PUSH_ACTION);
        intent.putExtra(DataSourceAfterPay.PAY_SCENE,
                paid ? DataSourceAfterPay.SCENE_AFTERPAY : DataSourceAfterPay.SCENE_AFTERPAY_FAILED);
        // The error code is the flag as a string, "0" on success.
        intent.putExtra(DataSourceAfterPay.PAY_ERRORCODE, String.valueOf(ret.flag));
        LocalBroadcastManager.getInstance(YSDKSystem.getInstance().getApplicationContext()).sendBroadcast(intent);
    }
}
