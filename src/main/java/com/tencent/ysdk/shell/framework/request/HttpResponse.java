package com.tencent.ysdk.shell.framework.request;

import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

/**
 * The common part of a server answer: ret 0 is success, a non-zero flag the server's error code.
 */
public abstract class HttpResponse {
    /**
     * The defaults mean failure (ret 1, flag -1) until a parse sets them.
     */
    public int ret = 1;
    public int flag = -1;
    public String msg = "";

    public abstract void parseJson(SafeJSONObject json);

    protected void parseBaseJson(SafeJSONObject json) {
        // Fields missing from the JSON keep the failure values.
        ret = json.optInt("ret", 1);
        flag = json.optInt("flag", -1);
        msg = json.optString("msg", "");
    }

    public void parseSuccessResponse(int statusCode, SafeJSONObject json) {
        // statusCode is not read here; each subclass's parseJson decides what to take.
        parseJson(json);
    }

    /** A failed call: the HTTP status (-1 without one) becomes the flag, the body the message. */
    public void parseFailureResponse(int statusCode, String errorResponse) {
        ret = 1;
        flag = statusCode;
        msg = errorResponse == null ? "" : errorResponse;
    }

    @Override
    public String toString() {
        return "ret=" + ret + "&flag=" + flag + "&msg=" + msg;
    }
}
