/*
 * Holds the result of a QQ login check. After the base fields are parsed, it reads first,
 * regChannel, pf, pfKey and nick_name, plus two optional nested JSON objects. Parsing happens when
 * ret is 0, and also when flag is 1200, which additionally logs a warning. Any other reply only
 * logs the JSON.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

public class QQUserCheckResponse extends HttpResponse
{
    // 返回游戏渠道
    public String regChannel = "";
    /**
     * The string fields start as "", so they are never null even when parsing stops early.
     */
    public String pf = "";
    public String pfKey = "";
    public String nick_name = "";

    /**
     * Stays 0 if the first key cannot be read.
     */
    public int first;

    private static final String PARAM_FIRST = "first";
    private static final String PARAM_PF = "pf";
    private static final String PARAM_PFKEY = "pfKey";
    private static final String PARAM_REG_CHANNEL = "regChannel";
    private static final String PARAM_NICK_NAME = "nick_name";
    private static final String PARAM_JUDGE_LOGIN_DATA = "judgeLoginData";
    private static final String PARAM_VISITOR_LOGIN_DATA = "visitorLoginData";
    /**
     * Both objects stay null unless their key holds text that is neither empty nor "null".
     */
    public JSONObject judgeLoginData;
    public JSONObject visitorLoginData;


    @Override
    public void parseJson(SafeJSONObject json)
    {
        super.parseBaseJson(json);

        // ret and flag come from parseBaseJson, so that call must run before these checks.
        if (ret == 0)
        {
            parseQQUserCheckSuccRespones(json);
        }
        else if (1200 == flag)
        {
            parseQQUserCheckSuccRespones(json);

            Logger.w("YSDK_USER_QQ", "User_NotRegisterRealName");
        }
        else
        {
            Logger.w("YSDK_USER_QQ", json.toString());
        }
    }

    private void parseQQUserCheckSuccRespones(SafeJSONObject json)
    {
        // Fields are read in this order, so a failure at any step leaves all later fields at their
        // defaults.
        try
        {
            first = json.getInt(PARAM_FIRST);
            regChannel = json.getString(PARAM_REG_CHANNEL);
            pfKey = json.getString(PARAM_PFKEY);
            pf = json.getString(PARAM_PF);
            nick_name = json.getString(PARAM_NICK_NAME);

            if (json.has(PARAM_JUDGE_LOGIN_DATA))
            {
                String judgeLogin = json.getString(PARAM_JUDGE_LOGIN_DATA);
                // A value that is the text "null", in any letter case, is skipped, and
                // judgeLoginData stays null.
                if (!TextUtils.isEmpty(judgeLogin) && !"null".equalsIgnoreCase(judgeLogin))
                {
                    judgeLoginData = new JSONObject(judgeLogin);
                }
            }

            if(json.has(PARAM_VISITOR_LOGIN_DATA))
            {
                // Read with optString rather than getString; the same empty and "null" checks
                // follow.
                String visitorLogin = json.optString(PARAM_VISITOR_LOGIN_DATA);
                if(!TextUtils.isEmpty(visitorLogin) && !"null".equalsIgnoreCase(visitorLogin))
                {
                    visitorLoginData = new JSONObject(visitorLogin);
                }
            }

            if (YSDKSystem.getInstance().isDebug())
            {
                Logger.d("YSDK_RSP", "parseQQUserCheckSuccRespones: " + json.toString());
            }
        }
        catch (Throwable e)
        {
            Logger.e("QQUserCheckResponse parse json error");
        }
    }


    @Override
    public String toString()
    {
        // Appends the parsed fields as key=value pairs after the base string, using the same key
        // names as the reply.
        String exToString = "&" + PARAM_FIRST + "=" + first +
                                    "&" + PARAM_REG_CHANNEL + "=" + regChannel +
                                    "&" + PARAM_PF + "=" + pf +
                                    "&" + PARAM_PFKEY + "=" + pfKey +
                                    "&" + PARAM_NICK_NAME + "=" + nick_name;
        return super.toString() + exToString;
    }
}
