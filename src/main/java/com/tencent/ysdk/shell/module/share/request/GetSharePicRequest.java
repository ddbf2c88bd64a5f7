/*
 * Builds a multipart/form-data upload that sends an image file together with login and app details
 * to a share-picture endpoint, and hands the parsed result to a caller-supplied handler. The whole
 * body is assembled in the constructor and stored in the inherited data field: it reads the login
 * record, picks an app id, writes one text part per field, then appends the file part with the
 * closing boundary. setURLConnectionCustomParam declares the same boundary in the Content-Type
 * header so the server can split the parts. Both the success and failure callbacks wrap the
 * outcome in a GetSharePicResponse and pass it to the handler when one was given.
 */
package com.tencent.ysdk.shell.module.share.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.MessageFormat;

public class GetSharePicRequest extends HttpRequest {
    private static final String HTTP_REQ_VALUE_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String BOUNDARY = "----WebKitFormBoundarytxaLyddD7upAabGx";
    /**
     * Every part opens with two dashes plus BOUNDARY; the body's closing delimiter adds two more
     * dashes after that (see buildFileParams).
     */
    private static final String BODY_BOUNDARY = "--" + BOUNDARY;
    private static final String PATH = "https://ysdkwebs.qq.com/iconshare/share_info";
    private static final String PARAM_PKG_NAME = "pkgname";
    private static final String PARAM_APPID = "appid";
    private static final String PARAM_OPENID = "openid";
    private static final String PARAM_SHARE_TYPE = "shareType";
    private static final String PARAM_ORIENTATION = "orientation";
    private static final String PARAM_FROM_SCREEN_CAPTURE = "isScreenCap";
    private HttpResponseHandler<GetSharePicResponse> mResponseHandler;
    ShareRet.ShareType mSharetype;
    private String mOpenId;
    private ePlatform mLoginPlatform;
    private String mPkgName;
    private String mAppid;
    private File mImage;
    private boolean isFromScreenCapture;

    /**
     * The image is read fully into memory here, so the body is fixed at construction and later
     * changes to the file are not sent.
     */
    public GetSharePicRequest(File image, ShareRet.ShareType _sharetype, boolean isFromScreenCapture,
                              HttpResponseHandler<GetSharePicResponse> _responseHandler) {
        super(PATH);
        mImage = image;
        mSharetype = _sharetype;
        this.isFromScreenCapture = isFromScreenCapture;
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        // With no login record the openid goes out empty and the platform defaults to QQ, which
        // also selects the QQ app id.
        if (ret != null) {
            mOpenId = ret.open_id;
            mLoginPlatform = ePlatform.getEnum(ret.platform);
        } else {
            mOpenId = "";
            mLoginPlatform = ePlatform.QQ;
        }
        mAppid = getAppid(mLoginPlatform);

        // The package name is URL-encoded before being placed in the form value.
        mPkgName = YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getApplicationContext().getPackageName());
        mResponseHandler = _responseHandler;
        StringBuilder builder = new StringBuilder();
        builder.append(buildParams(PARAM_APPID, mAppid));
        builder.append(buildParams(PARAM_PKG_NAME, mPkgName));
        builder.append(buildParams(PARAM_OPENID, mOpenId));
        // The server receives the flag as the string "1" or "0", not as a boolean.
        String isFromScreenCapStr = "0";
        if (isFromScreenCapture) {
            isFromScreenCapStr = "1";
        }
        builder.append(buildParams(PARAM_FROM_SCREEN_CAPTURE, isFromScreenCapStr));
        builder.append(buildParams(PARAM_SHARE_TYPE, mSharetype.name()));
        // Orientation and share type are sent as enum constant names.
        builder.append(buildParams(PARAM_ORIENTATION, YSDKSystem.getInstance().getGameScreenDir().name()));
        // Text parts must come first because the file part carries the closing delimiter that ends
        // the whole body.
        data = merge(builder.toString().getBytes(), buildFileParams(image));
    }

    @Override
    protected String getUrl() {
        return PATH;
    }

    /**
     * Returns one text part and logs the pair at debug level. For key "appid" and value "X" the
     * result is the boundary line, then Content-Disposition: form-data; name="appid", then a blank
     * line, then X, each line ending in CRLF. MessageFormat only replaces {0} and {1}; the
     * template contains no single quotes, which it would otherwise treat specially.
     */
    private String buildParams(String key, String value) {
        Logger.d("GetSharePic", key + ": " + value);
        final String newline = "\r\n";
        String formData = BODY_BOUNDARY + newline
                + "Content-Disposition: form-data; "
                + "name=\"{0}\"" + newline + newline + "{1}" + newline;
        return MessageFormat.format(formData, key, value);
    }

    /**
     * The part is always labelled image/png whatever the file holds, and its filename comes from
     * File.getName.
     */
    private byte[] buildFileParams(File file) {
        final String newline = "\r\n";
        String formData = BODY_BOUNDARY + newline
                + "Content-Disposition: form-data; "
                + "name=\"image\"; filename=\"{0}\"" + newline
                + "Content-Type: image/png" + newline + newline;
        String param = MessageFormat.format(formData, file.getName());
        byte[] pre = param.getBytes();
        // The leading CRLF ends the file bytes, and the boundary with a trailing "--" marks the
        // end of the body.
        byte[] end = (newline + BODY_BOUNDARY + "--" + newline).getBytes();
        byte[] fileByte = file2Byte(file);
        byte[] result = merge(pre, fileByte);
        result = merge(result, end);
        return result;
    }

    /**
     * Copies the file in 1024-byte chunks. If it cannot be opened or read, the stack trace is
     * printed and null is returned.
     */
    private byte[] file2Byte(File file) {
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Returns a new array holding data1 followed by data2; lengths 3 and 2 give a 5-byte array
     * with data2 starting at index 3.
     */
    private byte[] merge(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * Only WX selects the WeChat app id; QQ and every other platform, including null, fall back to
     * the QQ app id.
     */
    private String getAppid(ePlatform loginplatform) {
        String appId;
        ePlatform platform = (ePlatform.WX == loginplatform || ePlatform.QQ == loginplatform) ? loginplatform : ePlatform.QQ;
        if (platform.val() == ePlatform.WX.val()) {
            appId = YSDKSystem.getInstance().getWXAppId();
        } else {
            appId = YSDKSystem.getInstance().getQQAppId();
        }
        return appId;
    }

    @Override
    public String getOriginHostName() {
        // Same host as in PATH.
        return "ysdkwebs.qq.com";
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        GetSharePicResponse getSharePicResponse = new GetSharePicResponse();
        getSharePicResponse.parseSuccessResponse(statusCode, response);
        if (null != mResponseHandler) {
            mResponseHandler.onResponse(getSharePicResponse);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String errorResponse) {
        GetSharePicResponse getSharePicResponse = new GetSharePicResponse();
        getSharePicResponse.parseFailureResponse(statusCode, errorResponse);
        if (null != mResponseHandler) {
            mResponseHandler.onResponse(getSharePicResponse);
        }
    }

    @Override
    public void setURLConnectionCustomParam(HttpURLConnection baseConnection) {
        super.setURLConnectionCustomParam(baseConnection);
        // This boundary must equal the one written into the body parts, or the server cannot split
        // the form.
        baseConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                + BOUNDARY);
    }
}
