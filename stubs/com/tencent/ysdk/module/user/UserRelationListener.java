/* Stand-in for the YSDK public API type com.tencent.ysdk.module.user.UserRelationListener (the SDK's own class is not available here). */
package com.tencent.ysdk.module.user;

public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet relationRet);
}
