/* Stand-in for the YSDK public API type com.tencent.ysdk.module.pay.PayRet (the SDK's own class is not available here). */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

/** A payment's outcome: payState 0 paid, 1 cancelled, 2 error, -1 unknown. */
public class PayRet extends BaseRet {
    public int platform;
    public int payState = -1;
    public int provideState = -1;
    public int realSaveNum;
    public int payChannel;
    public String extendInfo = "";
    public String ysdkExtInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";

    @Override
    public String toString() {
        return super.toString() + "&platform=" + platform + "&payState=" + payState + "&provideState=" + provideState
                + "&realSaveNum=" + realSaveNum + "&payChannel=" + payChannel + "&extendInfo=" + extendInfo
                + "&ysdkExtInfo=" + ysdkExtInfo;
    }
}
