/* Stand-in for the YSDK public API type com.tencent.ysdk.framework.common.KVPair (the SDK's own class is not available here). */
package com.tencent.ysdk.framework.common;

public class KVPair {
    public String key;
    public String value;

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
