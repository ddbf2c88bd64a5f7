/* Stand-in for the YSDK public API type com.tencent.ysdk.module.user.UserToken (the SDK's own class is not available here). */
package com.tencent.ysdk.module.user;

/** One token of a login: type 1 QQ access, 2 pay, 3 WX access; expiration in seconds. */
public class UserToken {
    public int type;
    public String value = "";
    public long expiration;

    @Override
    public String toString() {
        return "type=" + type + "&value=" + value + "&expiration=" + expiration;
    }
}
