/* Stand-in for the YSDK public API type com.tencent.ysdk.module.antiaddiction.model.CertificationRect (the SDK's own class is not available here). */
package com.tencent.ysdk.module.antiaddiction.model;

/**
 * A real-name query's answer: isRealName and adultType, or, when the query failed, an error code
 * and message.
 */
public class CertificationRect {
    public int isRealName;
    public int adultType;
    public int errorCode;
    public String errorMsg = "";

    public CertificationRect(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public CertificationRect(int isRealName, int adultType) {
        this.isRealName = isRealName;
        this.adultType = adultType;
    }

    @Override
    public String toString() {
        return "isRealName=" + isRealName + "&adultType=" + adultType + "&errorCode=" + errorCode + "&errorMsg=" + errorMsg;
    }
}
