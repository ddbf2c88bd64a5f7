/* Stand-in for the YSDK public API type com.tencent.ysdk.module.pay.PayListener (the SDK's own class is not available here). */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
