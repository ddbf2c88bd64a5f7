package com.tencent.ysdk.shell.framework.request;

import android.net.Uri;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;

import java.net.HttpURLConnection;

/**
 * One call to the YSDK server, sent by YSDKServer.doRequest: GET getUrl(), or POST data when it is
 * set. The answer goes to mHttpResponseHandler as it is when that is set, otherwise as JSON to
 * onRequestSuccess (HTTP 200) or onRequestFailure.
 */
public abstract class HttpRequest {
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    private final String mPath;
    /** POST body; null sends a GET. */
    public byte[] data = null;
    /** Adds the device's qimei to the common parameters. */
    protected boolean reportIMEI = false;
    /**
     * When this is set, it gets every answer as raw text, and onRequestSuccess and
     * onRequestFailure are not called.
     */
    public HTTPRequestHandler mHttpResponseHandler = null;

    public HttpRequest(String path) {
        mPath = path;
    }

    protected abstract String getUrl();

    protected abstract void onRequestSuccess(int statusCode, SafeJSONObject response);

    protected abstract void onRequestFailure(int statusCode, String errorResponse);

    /** The server domain followed by the request's path. */
    protected String getBaseUrl() {
        return YSDKSystem.getInstance().getDomain() + mPath;
    }

    /**
     * The parameters every request carries, each as "&key=value", to be appended to a query.
     */
    protected String getBaseParams(ePlatform platform, String openId) throws Exception {
        YSDKSystem sys = YSDKSystem.getInstance();
        // Only WX uses the WeChat app id; every other platform sends the QQ app id.
        String appId = platform == ePlatform.WX ? sys.getWXAppId() : sys.getQQAppId();
        // Every pair starts with '&', so the result must follow a query that already holds a
        // parameter.
        StringBuilder sb = new StringBuilder();
        sb.append("&appid=").append(YSDKURLUtils.getUrlEncodeValue(appId));
        sb.append("&openid=").append(YSDKURLUtils.getUrlEncodeValue(openId));
        // plat is the platform's numeric value and is not URL-encoded.
        sb.append("&plat=").append(platform.val());
        sb.append("&version=").append(YSDKURLUtils.getUrlEncodeValue(sys.getVersion()));
        sb.append("&channel=").append(YSDKURLUtils.getUrlEncodeValue(sys.getChannelId()));
        // Unix time in seconds, for example 1700000000123 ms gives 1700000000.
        sb.append("&timestamp=").append(System.currentTimeMillis() / 1000);
        if (reportIMEI) {
            // qimei is added only when the subclass sets reportIMEI.
            sb.append("&qimei=").append(YSDKURLUtils.getUrlEncodeValue(DeviceUtils.getQImei()));
        }
        return sb.toString();
    }

    /** The server's host name, sent as the Host header. */
    public String getOriginHostName() {
        // This is the host alone, without scheme, port or path. It is null when the domain has no
        // host part.
        return Uri.parse(YSDKSystem.getInstance().getDomain()).getHost();
    }

    public void setURLConnectionCustomParam(HttpURLConnection baseConnection) {
        baseConnection.setRequestProperty("Host", getOriginHostName());
        // The form Content-Type is sent with GET requests too.
        baseConnection.setRequestProperty("Content-Type", CONTENT_TYPE);
    }
}
