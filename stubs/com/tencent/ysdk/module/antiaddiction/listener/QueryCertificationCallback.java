/* Stand-in for the YSDK public API type com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback (the SDK's own class is not available here). */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

public interface QueryCertificationCallback {
    void onQueryCertification(CertificationRect rect);
}
