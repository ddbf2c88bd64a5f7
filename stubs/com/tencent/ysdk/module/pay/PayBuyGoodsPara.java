/* Stand-in for the YSDK public API type com.tencent.ysdk.module.pay.PayBuyGoodsPara (the SDK's own class is not available here). */
package com.tencent.ysdk.module.pay;

/** The arguments of a buyGoods call in one object (no caller fills it here). */
public class PayBuyGoodsPara {
    public String zoneId = "1";
    public PayItem payItem;
    public String midasAppKey = "";
    public byte[] resData;
    public boolean isCanChange;
    public String midasExt = "";
    public String ysdkExtInfo = "";
}
