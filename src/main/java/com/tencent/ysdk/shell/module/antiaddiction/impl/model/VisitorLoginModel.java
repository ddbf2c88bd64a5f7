/*
 * Parses the visitor login response into public fields: the visitor switch, login and confirm
 * URLs, the login state and a nested LoginJudgeModel. The nested data arrives as a JSON string
 * under judgeLoginData, so it is parsed a second time here, and only when that string is
 * non-empty.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.model;

import android.text.TextUtils;

import com.tencent.ysdk.shell.libware.file.Logger;

import org.json.JSONObject;

/**
 * 游客登陆，解析游客登录返回的数据
 */
public class VisitorLoginModel {
    /**
     * -1 in either int field means its key was absent or the input was null.
     */
    public int visitorSwitch = -1;
    public String visitorLoginUrl;
    public int visitorLoginState = -1;
    /**
     * Filled from the visitorLoginConfirmUrl key.
     */
    public String visitorGuideUrl;
    public LoginJudgeModel loginJudgeModel;

    private static final String PARAM_VISITOR_SWITCH = "visitorSwitch";
    private static final String PARAM_VISITOR_LOGIN_URL = "visitorLoginUrl";
    private static final String PARAM_VISITOR_LOGIN_STATE = "visitorLoginState";
    private static final String PARAM_VISITOR_GUIDE_URL = "visitorLoginConfirmUrl";
    private static final String PARAM_JUDGE_LOGIN_DATA = "judgeLoginData";

    public VisitorLoginModel(JSONObject visitorLoginObject) {
        if (visitorLoginObject == null) {
            return;
        }

        try {
            // A missing visitorSwitch stops parsing, leaving every field at its default even if
            // other keys exist.
            if (!visitorLoginObject.has(PARAM_VISITOR_SWITCH)) {
                return;
            }

            visitorSwitch = visitorLoginObject.optInt(PARAM_VISITOR_SWITCH);
            if (visitorLoginObject.has(PARAM_VISITOR_LOGIN_URL)) {
                visitorLoginUrl = visitorLoginObject.optString(PARAM_VISITOR_LOGIN_URL);
            }
            if (visitorLoginObject.has(PARAM_VISITOR_LOGIN_STATE)) {
                visitorLoginState = visitorLoginObject.optInt(PARAM_VISITOR_LOGIN_STATE);
            }
            if (visitorLoginObject.has(PARAM_VISITOR_GUIDE_URL)) {
                visitorGuideUrl = visitorLoginObject.optString(PARAM_VISITOR_GUIDE_URL);
            }
            if (visitorLoginObject.has(PARAM_JUDGE_LOGIN_DATA)) {
                String judgeLogin = visitorLoginObject.optString(PARAM_JUDGE_LOGIN_DATA);
                if (!TextUtils.isEmpty(judgeLogin)) {
                    // Malformed text throws here; the catch logs it, loginJudgeModel stays null
                    // and the fields read earlier remain.
                    JSONObject judgeLoginData = new JSONObject(judgeLogin);
                    loginJudgeModel = new LoginJudgeModel(judgeLoginData);
                }
            }
        } catch (Throwable e) {
            Logger.e("VisitorLoginModel parse json error");
        }
    }
}
