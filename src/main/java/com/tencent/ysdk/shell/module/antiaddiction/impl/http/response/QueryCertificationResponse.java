/*
 * Turns the reply to the certification query into a CertificationRect. parseJson reads the common
 * fields through the base class. It builds the rect from certInfo's isRealName and adultType when
 * ret is not 1 and flag is 0, and from flag and msg otherwise.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.response;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;

import org.json.JSONObject;

/**
 * QueryCertification接口的响应包装类
 */
public class QueryCertificationResponse extends HttpResponse {

    private static final String PARAM_CERT_INFO = "certInfo"; // 实名认证信息
    private static final String PARAM_IS_REAL_NAME = "isRealName"; // 该用户是否经过实名认证
    private static final String PARAM_ADULT_TYPE = "adultType"; // 成人/未成年
    private static final String PARAM_TRACEID = "traceId"; // 本次操作ID

    private String mTraceId;
    private CertificationRect mRect;

    /**
     * 获取认证信息
     *
     * @return 认证信息，无数据时返回以-1和msg构造的结果
     */
    public CertificationRect getCertificationRect() {
        // If no rect has been built yet, one is made here from -1 and msg, so this getter never
        // returns null.
        if (mRect == null) { // 无数据的情况下初始化,考虑防止空指针问题
            mRect = new CertificationRect(-1, msg);
        }
        return mRect;
    }

    @Override
    public void parseJson(SafeJSONObject json) {
        AntiAddictionApi.getInstance().printLogInDebug("返回数据: " + json.toString());
        super.parseBaseJson(json);
        // For example, ret 0 with flag 0 takes the data path; ret 1, or any non-zero flag, takes
        // the error path built from flag and msg.
        if (ret != 1 && flag == 0) {
            if (json.has(PARAM_TRACEID)) {
                mTraceId = json.optString(PARAM_TRACEID);
            }
            JSONObject certInfoJsonObj = json.optJSONObject(PARAM_CERT_INFO);
            // A reply that passes the check above but has no certInfo gets code 6001.
            if (certInfoJsonObj == null) {
                mRect = new CertificationRect(6001, "certification no found");
            } else {
                // optInt gives 0 for a missing key, so an absent isRealName or adultType is read
                // as 0.
                int isRealName = certInfoJsonObj.optInt(PARAM_IS_REAL_NAME);
                int adultType = certInfoJsonObj.optInt(PARAM_ADULT_TYPE);
                mRect = new CertificationRect(isRealName, adultType);
            }
        } else {
            mRect = new CertificationRect(flag, msg);
        }
    }
}
