/*
 * Routes login, logout, user-info and payment requests from an H5 game page, which arrive through
 * a JsBridge, to the SDK user and pay APIs, and sends each result back to the page as a JSON
 * string. Each request stores the page's function, seqid and method for its category (login,
 * relation or pay), together with the bridge, and then starts the SDK call with this object as
 * listener. The matching On...Notify callback, or an immediate result, goes through a ...CallBack
 * method, which responds and then clears that category's fields. Every request does nothing unless
 * isConfigEnable is true, and all methods synchronize on the single instance.
 */
package com.tencent.ysdk.shell.module.h5game;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameJSSDKManager implements UserListener, UserInnerLoginListener, UserRelationListener, PayListener {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static H5GameJSSDKManager instance;
    /**
     * Gates every request method; the constructor leaves it false, so code outside this class must
     * set it to true before any request has an effect.
     */
    public boolean isConfigEnable;

    //回调相关信息
    private String userLoginFunction;
    /**
     * Only one login-type request can be pending at a time: a new auto-login, QQ or WX login, or
     * logout overwrites these three fields, so only the latest caller is answered. An empty
     * function or method means nothing is pending.
     */
    private int userLoginSeqid;
    private String userLoginMethod;

    private String payFunction;
    /**
     * Same single-pending rule as the login fields, shared by recharge and both buy requests.
     */
    private int paySeqid;
    private String payMethod;

    private String userRelationFuction;
    /**
     * Pending user-info request; it is cleared by userRelationCallBack in the same way.
     */
    private int userRelationSeqid;
    private String userRelationMethod;

    //用于回调的JsBridge实例
    private JsBridge jsBridge;

    private H5GameJSSDKManager() {
        this.isConfigEnable = false;
    }

    /**
     * The synchronized lazy check makes concurrent first callers get the same instance.
     */
    public static synchronized H5GameJSSDKManager getInstance() {
        if (instance == null) {
            instance = new H5GameJSSDKManager();
        }
        return instance;
    }


    //==================底层回调接口======================
    @Override
    public synchronized void OnPayNotify(PayRet payRet) {
        Logger.d("H5GameJSSDKManager ", "OnPayNotify :" + payRet.flag);
        // A pay result with no pending pay request is only logged; payCallBack checks these fields
        // again and also needs a non-null bridge.
        if (!TextUtils.isEmpty(payFunction)
                && !TextUtils.isEmpty(payMethod)) {
            payCallBack(payRet);
        }
    }


    @Override
    public synchronized void OnLoginNotify(UserLoginRet ret) {
        Logger.d("H5GameJSSDKManager ", "OnLoginNotify :" + ret.flag);
        if (!TextUtils.isEmpty(userLoginFunction) && !TextUtils.isEmpty(userLoginMethod)) {
            userLoginCallBack(ret);
        }
    }

    @Override
    public synchronized void OnWakeupNotify(WakeupRet ret) {
        // Wakeup results are only logged and never reach the page.
        Logger.d("H5GameJSSDKManager ", "OnWakeupNotify :" + ret.flag);
    }

    @Override
    public synchronized void OnRelationNotify(UserRelationRet result) {
        Logger.d("H5GameJSSDKManager ", "OnRelationNotify :" + result.flag);
        if (!TextUtils.isEmpty(userRelationFuction) && !TextUtils.isEmpty(userRelationMethod)) {
            userRelationCallBack(result);
        }
    }

    /**
     * Logs an error on every call that is blocked, then returns the flag unchanged.
     */
    private boolean isConfigEnable() {
        if (!isConfigEnable) {
            Logger.e("H5GameModule is closed ,set Config Enable first." );
        }
        return isConfigEnable;
    }

    //================登录相关======================
    public synchronized void requestAutoLogin(JsBridge jsBridge, Uri uri, int seqid, String method, String function) {
        if (!isConfigEnable()) return;
        //记录回调
        this.userLoginFunction = function;
        this.userLoginSeqid = seqid;
        this.userLoginMethod = method;
        // One bridge field serves all three categories, so a later request of any kind replaces
        // it, and an earlier pending answer then goes out through the newer bridge.
        this.jsBridge = jsBridge;
        // The listener is registered before login starts so that OnLoginNotify reaches this
        // object.
        UserApi.getInstance().setUserListener(this);
        UserApi.getInstance().autoLogin();
    }

    public synchronized void requestQQLogin(JsBridge jsBridge, Uri uri, int seqid, String method, String function) {
        if (!isConfigEnable()) return;
        //记录回调
        this.userLoginFunction = function;
        this.userLoginSeqid = seqid;
        this.userLoginMethod = method;
        this.jsBridge = jsBridge;
        UserApi.getInstance().setUserListener(this);
        UserApi.getInstance().login(ePlatform.QQ);
    }

    public synchronized void requestWXLogin(JsBridge jsBridge, Uri uri, int seqid, String method, String function) {
        if (!isConfigEnable()) return;
        this.userLoginFunction = function;
        this.userLoginSeqid = seqid;
        this.userLoginMethod = method;
        this.jsBridge = jsBridge;
        UserApi.getInstance().setUserListener(this);
        UserApi.getInstance().login(ePlatform.WX);
    }

    public synchronized void requestLogout(JsBridge jsBridge, Uri uri, int seqid, String method, String function) {
        if (!isConfigEnable()) return;
        this.userLoginFunction = function;
        this.userLoginSeqid = seqid;
        this.userLoginMethod = method;
        this.jsBridge = jsBridge;
        UserApi.getInstance().setUserListener(this);
        UserApi.getInstance().logout();
        // The answer is built at once from the login record read after logout, not from
        // OnLoginNotify. userLoginCallBack then clears the login fields, so a later OnLoginNotify
        // finds nothing pending and sends nothing.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        userLoginCallBack(ret);
    }


    public synchronized void requestUserInfo(JsBridge jsBridge, Uri uri, int seqid, String method, String function) {
        if (!isConfigEnable()) return;
        this.userRelationFuction = function;
        this.userRelationSeqid = seqid;
        this.userRelationMethod = method;
        this.jsBridge = jsBridge;
        UserApi.getInstance().setUserListener(this);
        UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);

        // Only a login record whose flag is 0 leads to a query; its platform int is mapped back to
        // ePlatform, and the result arrives through OnRelationNotify because this object is passed
        // as the listener.
        if (loginRet.flag == 0) {
            ePlatform platform = ePlatform.getEnum(loginRet.platform);
            UserApi.getInstance().queryUserInfo(platform, this);
        } else {
            // no user to query: the page gets the login record's flag
            UserRelationRet ret = new UserRelationRet();
            ret.flag = loginRet.flag;
            userRelationCallBack(ret);
        }
    }

    /**
     * Does nothing unless a bridge exists and a login request is pending. Otherwise it flattens
     * the login result into flat JSON keys for the page.
     */
    private synchronized void userLoginCallBack(UserLoginRet ret) {
        if (this.jsBridge != null && !TextUtils.isEmpty(userLoginFunction) && !TextUtils.isEmpty(userLoginMethod)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("flag", ret.flag);
                jsonObject.put("login_type", ret.getLoginType());
                jsonObject.put("user_type", ret.getUserType());
                jsonObject.put("access_token", ret.getAccessToken());
                jsonObject.put("pay_token", ret.getPayToken());
                jsonObject.put("reg_channel", ret.getRegChannel());
                jsonObject.put("nick_name", ret.nick_name);
                jsonObject.put("open_id", ret.open_id);
                jsonObject.put("pf", ret.pf);
                jsonObject.put("pf_key", ret.pf_key);
                jsonObject.put("platform", ret.platform);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response is sent even if a put threw, carrying only the keys added before it.
            // Clearing afterwards means each pending request is answered at most once.
            this.jsBridge.response(userLoginFunction, userLoginSeqid, userLoginMethod, jsonObject.toString());

            userLoginFunction = null;
            userLoginSeqid = 0;
            userLoginMethod = null;
        }
    }

    private synchronized void userRelationCallBack(UserRelationRet ret) {
        if (this.jsBridge != null && !TextUtils.isEmpty(userRelationFuction) && !TextUtils.isEmpty(userRelationMethod)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("flag", ret.flag);
                jsonObject.put("info_type", ret.info_type);
                jsonObject.put("platform", ret.platform);

                // Only the first person in the result is reported. A null or empty list leaves the
                // person keys out, so the page then sees just flag, info_type and platform.
                PersonInfo personInfo = (ret.persons != null && !ret.persons.isEmpty())
                        ? ret.persons.firstElement() : null;
                if (personInfo != null) {
                    jsonObject.put("nick_name", personInfo.nickName);
                    jsonObject.put("userid", personInfo.userId);
                    jsonObject.put("openid", personInfo.openId);
                    jsonObject.put("gender", personInfo.gender);
                    jsonObject.put("pic_l", personInfo.pictureLarge);
                    jsonObject.put("pic_m", personInfo.pictureMiddle);
                    jsonObject.put("pic_s", personInfo.pictureSmall);
                    jsonObject.put("country", personInfo.country);
                    jsonObject.put("province", personInfo.province);
                    jsonObject.put("city", personInfo.city);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.jsBridge.response(userRelationFuction, userRelationSeqid, userRelationMethod, jsonObject.toString());

            userRelationFuction = null;
            userRelationSeqid = 0;
            userRelationMethod = null;
        }
    }


    // =========================支付相关接口===========================

    public synchronized void requestCharge(JsBridge jsBridge, Uri uri, int seqid, String method, String function) {
        if (!isConfigEnable()) return;
        this.payFunction = function;
        this.paySeqid = seqid;
        this.payMethod = method;
        this.jsBridge = jsBridge;
        // getQueryParameter returns null for a missing key, and that null is passed to recharge as
        // it is; the outcome comes back through OnPayNotify.
        String zoneid = uri.getQueryParameter("zoneid");
        String saveValue = uri.getQueryParameter("save_value");
        YSDKApi.recharge(zoneid, saveValue, false, null, "ysdkExt", this);
    }


    public synchronized void requestBuyItemURL(JsBridge jsBridge, Uri uri, int seqid, String method, String function) {
        if (!isConfigEnable()) return;
        this.payFunction = function;
        this.paySeqid = seqid;
        this.payMethod = method;
        this.jsBridge = jsBridge;

        String zoneid = uri.getQueryParameter("zoneid");
        // item_url is forwarded unparsed; a missing key passes null to buyGoods.
        String itemUrl = uri.getQueryParameter("item_url");

        YSDKApi.buyGoods(zoneid, itemUrl, null, "ysdkExt", this);
    }

    public synchronized void requestBuyItem(JsBridge jsBridge, Uri uri, int seqid, String method, String function) {
        if (!isConfigEnable()) return;
        this.payFunction = function;
        this.paySeqid = seqid;
        this.payMethod = method;
        this.jsBridge = jsBridge;

        PayItem payItem = new PayItem();
        payItem.id = uri.getQueryParameter("itemid");
        payItem.name = uri.getQueryParameter("item_name");
        payItem.desc = uri.getQueryParameter("item_desc");
        String item_price = uri.getQueryParameter("item_price");
        // Price and count keep PayItem's defaults when the parameter is absent or empty; for
        // example, item_price=600 sets price to 600. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException out of this method.
        if (!TextUtils.isEmpty(item_price)) {
            payItem.price = Integer.parseInt(item_price);
        }
        String item_num = uri.getQueryParameter("item_num");
        if (!TextUtils.isEmpty(item_num)) {
            payItem.num = Integer.parseInt(item_num);
        }
        String appKey = uri.getQueryParameter("midas_appkey");
        String zoneid = uri.getQueryParameter("zoneid");
        YSDKApi.buyGoods(false, zoneid, payItem, appKey, null, "midasExt", "ysdkExt", this);
    }

    /**
     * Mirrors userLoginCallBack for pay results and only acts when a bridge exists and a pay
     * request is pending; the pay_ prefix applies to most keys, while flag, extend_info and
     * platform keep their plain names.
     */
    private synchronized void payCallBack(PayRet ret) {
        if (this.jsBridge != null
                && !TextUtils.isEmpty(payFunction)
                && !TextUtils.isEmpty(payMethod)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("flag", ret.flag);
                jsonObject.put("extend_info", ret.extendInfo);
                jsonObject.put("platform", ret.platform);
                jsonObject.put("pay_channel", ret.payChannel);
                jsonObject.put("pay_reserve1", ret.payReserve1);
                jsonObject.put("pay_reserve2", ret.payReserve2);
                jsonObject.put("pay_reserve3", ret.payReserve3);
                jsonObject.put("pay_state", ret.payState);
                jsonObject.put("pay_provide_state", ret.provideState);
                jsonObject.put("pay_real_save_num", ret.realSaveNum);
                jsonObject.put("pay_ysdk_ext_info", ret.ysdkExtInfo);
                jsonObject.put("pay_msg", ret.msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.jsBridge.response(payFunction, paySeqid, payMethod, jsonObject.toString());

            payFunction = null;
            paySeqid = 0;
            payMethod = null;
        }
    }
}
