/*
 * Turns the server's reply to a WeChat scan-code login request into six public string fields.
 * parseJson lets the base class read the shared status values first. It then fills the fields
 * through parseWXScanLoginResponse when ret is 0 or when flag is 1200. Any other reply is only
 * logged, and the fields stay untouched.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUserScanForloginResponse extends HttpResponse {

    private static final String PATH = "/auth/wx_scan_code_login";

    private static final String PARAM_WX_APPID = "appid";
    private static final String PARAM_OPEN_APPID = "openappid";
    private static final String PARAM_SCOPE = "scope";
    private static final String PARAM_NONCESTR = "noncestr";
    private static final String PARAM_TIME_STAMP = "timestamp";
    private static final String PARAM_SIGNATURE = "signature";

    public String appid; //公众号ID
    public String openappid; //应用ID
    public String scope; //应用权限
    public String noncestr; //本次认证流水号
    public String timestamp; //当前时间戳
    public String signature; //认证签名

    @Override
    public void parseJson(SafeJSONObject json) {
        super.parseBaseJson(json);
        // ret and flag come from parseBaseJson above, so that call has to come first.
        if (ret == 0) {
            parseWXScanLoginResponse(json);
        } else if (1200 == flag) {
            // flag 1200: 用户未实名认证, 仍然解析返回的数据
            parseWXScanLoginResponse(json);
            Logger.w("YSDK_USER_WX", "User_NotRegisterRealName");
        } else {
            // Failure path: the whole reply is written to the log as a warning.
            Logger.w("YSDK_USER_WX", json.toString());
        }
    }

    @Override
    public String toString() {
        return "WXUserScanForloginResponse{" +
                "appid='" + appid + '\'' +
                ", openappid='" + openappid + '\'' +
                ", scope='" + scope + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }

    private void parseWXScanLoginResponse(JSONObject json) {

        Logger.d("YSDK_USER_WX", "parseWXScanLoginResponse");

        // getString throws on the first missing key, so fields after it keep their earlier values
        // (null on a new object) while those before it are set; the exception is logged, not
        // passed on.
        try {
            appid = json.getString(PARAM_WX_APPID);
            openappid = json.getString(PARAM_OPEN_APPID);
            scope = json.getString(PARAM_SCOPE);
            noncestr = json.getString(PARAM_NONCESTR);
            timestamp = json.getString(PARAM_TIME_STAMP);
            signature = json.getString(PARAM_SIGNATURE);
        } catch (JSONException e) {
            Logger.e("YSDK_USER_WX", "JSONException : " + json.toString());
            e.printStackTrace();
        }
    }
}
