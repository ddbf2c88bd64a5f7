/* Stand-in for the YSDK public API type com.tencent.ysdk.module.user.UserRelationRet (the SDK's own class is not available here). */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.Vector;

/** The answer to a profile query: info_type says what persons holds. */
public class UserRelationRet extends BaseRet {
    public int platform;
    public int info_type;
    public Vector<PersonInfo> persons = new Vector<>();

    @Override
    public String toString() {
        return super.toString() + "&platform=" + platform + "&info_type=" + info_type + "&persons=" + persons;
    }
}
