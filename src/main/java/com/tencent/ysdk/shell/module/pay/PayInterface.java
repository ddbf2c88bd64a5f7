/*
 * Declares the pay operations PayModule implements: recharging an amount, three forms of buyGoods,
 * building a product id, and switches for the billing environment, logging and server-side
 * enabling of pay. Each pay call reports its outcome through the PayListener passed to it.
 */
package com.tencent.ysdk.shell.module.pay;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/**
 * 支付模块("pay")对外的接口, 由 PayApi 调用
 */
public interface PayInterface {

    void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo,
            PayListener listener);

    /** 通过物品 token url 购买 */
    void buyGoods(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String ysdkExtInfo,
            PayListener listener);

    void buyGoods(String zoneId, PayItem item, String midasAppkey, byte[] resData, boolean isCanChange,
            String midasExt, String ysdkExtInfo, PayListener listener);

    /**
     * The parameter-object form; PayModule unpacks it into the eight-argument buyGoods overload.
     */
    void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener listener);

    String getProductId(boolean isCanChange, PayItem item, String midasAppkey, String midasExt);

    void setEnv(String env);

    void setLogEnable(boolean isOpenLog);

    /** 后台关闭支付时调用, payMsg 为关闭时给用户的提示 */
    void setPayEnable(boolean isPayEnable, MsgItem payMsg);
}
