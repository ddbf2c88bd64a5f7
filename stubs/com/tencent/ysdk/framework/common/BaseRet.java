/* Stand-in for the YSDK public API type com.tencent.ysdk.framework.common.BaseRet (the SDK's own class is not available here). */
package com.tencent.ysdk.framework.common;

/** The result every callback carries: ret 0 is success, flag the detailed code, msg a text. */
public class BaseRet {
    public int ret = 1;
    public int flag = -1;
    public String msg = "";

    @Override
    public String toString() {
        return "ret=" + ret + "&flag=" + flag + "&msg=" + msg;
    }
}
