/*
 * URL helpers: null-safe UTF-8 encoding of a value, and appending a query string to a URL.
 */
package com.tencent.ysdk.shell.libware.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YSDKURLUtils {

    /**
     * UTF-8 编码, null 返回 ""
     */
    public static String getUrlEncodeValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding turns spaces into '+'. For example, "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 把参数拼到 url 后面
     */
    public static String marge(String url, String params) {
        if (YSDKTextUtils.ckIsEmpty(params)) {
            return url;
        }
        if (url.contains("?")) {
            // Avoids doubled separators. For example, "/p?x=1" with "a=1" gives "/p?x=1&a=1", and
            // "/p?" gives "/p?a=1".
            return url.endsWith("?") || url.endsWith("&") ? url + params : url + "&" + params;
        }
        // A URL with no query gets one, so "/p" with "a=1" gives "/p?a=1".
        return url + "?" + params;
    }
}
