/*
 * Parses the guest verify-login reply into public fields that callers read once the handler has
 * the response. parseJson lets the base class read the common fields first and fills the guest
 * fields only when ret is 0; otherwise it logs the raw JSON and every field keeps its default. Two
 * optional nested objects, judgeLoginData and visitorLoginData, arrive as strings and are parsed
 * into JSONObjects that the getters expose.
 */
package com.tencent.ysdk.shell.module.user.impl.guest.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

/**
 * {"first":0,"msg":"用户已注册","openid":"{00000000-0000-0000-0000-000000000000}",
 * "openkey":"","pf":"{00000000-0000-0000-0000-000000000000}","pfKey":"","regChannel":"30001000"}
 */
public class GuestUserLoginResponse extends HttpResponse {

    /**
     * The strings start empty and first starts at 0, so a rejected or interrupted parse leaves
     * these defaults in place.
     */
    public int first;
    public String msg = "";
    public String openid = "";
    public String pay_token = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";

    /**
     * These stay null when the reply lacks the key, or when its value is empty or the text "null".
     */
    private JSONObject mJudgeLoginData;
    private JSONObject mVisitorLoginData;

    @Override
    public void parseJson(SafeJSONObject json) {
        super.parseBaseJson(json);
        if (ret == 0) {
            parseGuestUserCheckSuccRespones(json);
        } else {
            Logger.w("YSDK_USER_GUEST", json.toString());
        }
    }

    /**
     * Fields are read in order inside one try. Any Throwable, such as a nested string that is not
     * valid JSON, is printed and swallowed, so the fields read before it stay set and the rest
     * keep their defaults.
     */
    private void parseGuestUserCheckSuccRespones(SafeJSONObject json) {
        try {
                    first = json.getInt(PARAM_FIRST);
                    msg = json.getString(PARAM_MSG);
                    openid = json.getString(PARAM_OPEN_ID);
                    // pay_token is filled from the openkey key.
                    pay_token = json.getString(PARAM_PAY_TOKEN);
                    pf = json.getString(PARAM_PF);
                    pfKey = json.getString(PARAM_PF_KEY);
                    regChannel = json.getString(PARAM_REG_CHANNEL);
                    if (json.has(PARAM_JUDGE_LOGIN_DATA)) {
                        String judgeLogin = json.getString(PARAM_JUDGE_LOGIN_DATA);

                        if (!TextUtils.isEmpty(judgeLogin) && !"null".equalsIgnoreCase(judgeLogin)) {
                            mJudgeLoginData = new JSONObject(judgeLogin);
                        }
                    }
                    if (json.has(PARAM_VISITOR_LOGIN_DATA)) {
                        // This value is read with optString while judgeLoginData uses getString;
                        // both then skip empty values and the literal "null".
                        String visitorLogin = json.optString(PARAM_VISITOR_LOGIN_DATA);

                        if (!TextUtils.isEmpty(visitorLogin) && !"null".equalsIgnoreCase(visitorLogin)) {
                            mVisitorLoginData = new JSONObject(visitorLogin);
                        }
                    }
            if (YSDKSystem.getInstance().isDebug()) {
                Logger.d("YSDK_RSP",
                        "parseQQUserCheckSuccRespones: " + json.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJudgeLoginData() {
        return mJudgeLoginData;
    }

    public JSONObject getVisitorLoginData() { return mVisitorLoginData; }

    // 返回字段
    private static final String PARAM_FIRST = "first";
    private static final String PARAM_MSG = "msg";
    private static final String PARAM_OPEN_ID = "openid";
    private static final String PARAM_PAY_TOKEN = "openkey";
    private static final String PARAM_PF = "pf";
    private static final String PARAM_PF_KEY = "pfKey";
    private static final String PARAM_REG_CHANNEL = "regChannel";
    private static final String PARAM_JUDGE_LOGIN_DATA = "judgeLoginData";
    private static final String PARAM_VISITOR_LOGIN_DATA = "visitorLoginData";

}
