/*
 * Gives callers a single entry point to payment calls whose implementation lives in a module
 * looked up by the name pay. Each public method fetches that module through
 * getOrLoadPayInnerInterface and forwards its arguments. When the module is absent it logs an
 * error built by CommonUtils instead. In that case getPayProductId returns an empty string and the
 * other methods do nothing further.
 */
package com.tencent.ysdk.shell.module.pay;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

public class PayApi {
    private static final String TAG = "YSDK.PayApi";

    /**
     * Volatile, so other threads reading it in getInstance see a fully constructed instance.
     */
    private static volatile PayApi instance = null;

    private PayApi() {

    }

    public static PayApi getInstance() {
        // The first check skips locking once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (PayApi.class) {
                if (instance == null) {
                    instance = new PayApi();
                }
            }
        }
        return instance;
    }

    /**
     * Caches the module once found; null means it has not been found yet.
     */
    private PayInterface payInterfaceImp = null;

    public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo, PayListener listener) {
        PayInterface innerPay = getOrLoadPayInnerInterface();
        if (null != innerPay) {
            innerPay.recharge(zoneId, saveValue, isCanChange, resData, ysdkExtInfo, listener);
        } else {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("recharge"));
        }
    }

    /**
     * Forwards to the token-URL form of buyGoods on the module.
     */
    public void bugGoods(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String ysdkExtInfo, PayListener listener) {
        PayInterface innerPay = getOrLoadPayInnerInterface();
        if (null != innerPay) {
            innerPay.buyGoods(zoneId, goodsTokenUrl, isCanChange, resData, ysdkExtInfo, listener);
        } else {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("bugGoods"));
        }
    }

    public void buyGoods(String zoneId, PayItem item, String midasAppkey, byte[] resData, boolean isCanChange, String midasExt, String ysdkExtInfo, PayListener listener) {
        PayInterface innerPay = getOrLoadPayInnerInterface();
        if (null != innerPay) {
            innerPay.buyGoods(zoneId, item, midasAppkey, resData, isCanChange, midasExt, ysdkExtInfo, listener);
        } else {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("buyGoods"));
        }
    }

    public void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener listener) {
        PayInterface innerPay = getOrLoadPayInnerInterface();
        if (null != innerPay) {
            innerPay.buyGoods(payBuyGoodsPara, listener);
        } else {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("buyGoods"));
        }
    }


    public String getPayProductId(boolean isCanChange, PayItem item, String midasAppkey, String midasExt) {
        PayInterface innerPay = getOrLoadPayInnerInterface();
        if (null != innerPay) {
            return innerPay.getProductId(isCanChange, item, midasAppkey, midasExt);
        } else {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("getPayProductId"));
        }
        // Reached only when the module is missing; callers get an empty string rather than null.
        return "";
    }

    public void setEnv(String env) {
        PayInterface innerPay = getOrLoadPayInnerInterface();
        if (null != innerPay) {
            innerPay.setEnv(env);
        } else {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("setEnv"));
        }
    }

    public void setLogEnable(boolean isOpenLog) {
        PayInterface innerPay = getOrLoadPayInnerInterface();
        if (null != innerPay) {
            innerPay.setLogEnable(isOpenLog);
        } else {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("setLogEnable"));
        }
    }

    /**
     * The pay module, looked up if no other call has loaded it yet (the message list at login may
     * come first).
     */
    public PayInterface getPayInterfaceImp() {
        return getOrLoadPayInnerInterface();
    }

    private PayInterface getOrLoadPayInnerInterface() {
        // Only a successful lookup is cached. When the module is missing or is not a PayInterface,
        // null is returned and the lookup is retried on the next call.
        if (null != payInterfaceImp) {
            return payInterfaceImp;
        }
        ModuleManager mm = ModuleManager.getInstance();
        if (null != mm) {
            Module innerM = mm.getModuleByName("pay");
            // instanceof also rejects null, so an unknown module name leaves the field null.
            if (innerM instanceof PayInterface) {
                payInterfaceImp = (PayInterface) innerM;
            }
        }
        return payInterfaceImp;
    }
}
