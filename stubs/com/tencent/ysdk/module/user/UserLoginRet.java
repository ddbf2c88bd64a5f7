/* Stand-in for the YSDK public API type com.tencent.ysdk.module.user.UserLoginRet (the SDK's own class is not available here). */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Vector;

/** A login result as the game sees it: the account, its tokens and the login's kind. */
public class UserLoginRet extends BaseRet {
    private static final int TOKEN_QQ_ACCESS = 1;
    private static final int TOKEN_PAY = 2;
    private static final int TOKEN_WX_ACCESS = 3;

    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String nick_name = "";
    public Vector<UserToken> token = new Vector<>();
    public long create_timestamp;
    public long update_timestamp;
    private int loginType;
    private int userType;
    private String regChannel = "";

    public UserLoginRet() {}

    public UserLoginRet(UserLoginRet other) {
        copy(other);
    }

    /** Takes over every field of other (the tokens as copies); nothing when other is null. */
    public void copy(UserLoginRet other) {
        if (other == null) {
            return;
        }
        ret = other.ret;
        flag = other.flag;
        msg = other.msg;
        platform = other.platform;
        open_id = other.open_id;
        pf = other.pf;
        pf_key = other.pf_key;
        nick_name = other.nick_name;
        create_timestamp = other.create_timestamp;
        update_timestamp = other.update_timestamp;
        loginType = other.loginType;
        userType = other.userType;
        regChannel = other.regChannel;
        token = new Vector<>();
        for (UserToken t : other.token) {
            UserToken c = new UserToken();
            c.type = t.type;
            c.value = t.value;
            c.expiration = t.expiration;
            token.add(c);
        }
    }

    /** The token of that type, or null. */
    public UserToken getTokenByType(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }

    public String getAccessToken() {
        UserToken t = getTokenByType(platform == ePlatform.WX.val() ? TOKEN_WX_ACCESS : TOKEN_QQ_ACCESS);
        return t == null ? "" : t.value;
    }

    public String getPayToken() {
        UserToken t = getTokenByType(TOKEN_PAY);
        return t == null ? "" : t.value;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String regChannel) {
        this.regChannel = regChannel;
    }

    @Override
    public String toString() {
        return super.toString() + "&platform=" + platform + "&open_id=" + open_id + "&pf=" + pf
                + "&nick_name=" + nick_name + "&loginType=" + loginType + "&userType=" + userType
                + "&regChannel=" + regChannel + "&token=" + token + "\n";
    }
}
