/* Stand-in for the YSDK public API type com.tencent.ysdk.module.share.ShareCallBack (the SDK's own class is not available here). */
package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

public interface ShareCallBack {
    void onSuccess(ShareRet ret);

    void onError(ShareRet ret);

    void onCancel(ShareRet ret);
}
