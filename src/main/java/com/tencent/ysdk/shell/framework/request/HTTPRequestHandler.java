package com.tencent.ysdk.shell.framework.request;

/**
 * Gets a request's raw answer: onSuccess with any HTTP status and its body, onFailure when no
 * answer came (status -1).
 */
public abstract class HTTPRequestHandler {
    public abstract void onSuccess(int statusCode, String responseBody);

    /**
     * YSDKServer passes -1 and the exception's text here.
     */
    public abstract void onFailure(int statusCode, String responseBody);
}
