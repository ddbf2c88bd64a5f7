/* Stand-in for the YSDK public API type com.tencent.ysdk.module.user.WakeupRet (the SDK's own class is not available here). */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.KVPair;

import java.util.Vector;

/** The game woken by another app (QQ, WeChat) with an account in the intent. */
public class WakeupRet extends BaseRet {
    public int platform;
    public String open_id = "";
    public Vector<KVPair> ext_info = new Vector<>();

    @Override
    public String toString() {
        return super.toString() + "&platform=" + platform + "&open_id=" + open_id + "&ext_info=" + ext_info;
    }
}
