package com.tencent.ysdk.shell.framework.request;

/**
 * Receives a parsed response; requests call it on the network thread.
 */
public interface HttpResponseHandler<T> {
    /**
     * For requests sent through YSDKServer this runs on a background thread, so work on views must
     * be posted to the UI thread.
     */
    void onResponse(T response);
}
