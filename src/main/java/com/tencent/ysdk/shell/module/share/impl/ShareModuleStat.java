/*
 * Sends analytics events for URL shares started from H5 pages. The start and end methods each pass
 * a fixed event name to one shared builder. That builder packs the share channel, URL, error code
 * and error message into a map, and reports it with the logged-in user's platform and open id.
 * isURLShareType lets callers check whether a share result has one of the four URL share types.
 */
package com.tencent.ysdk.shell.module.share.impl;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class ShareModuleStat {
    /**
     * reportH5URLshareStart sends the first event name and reportH5URLshareEnd sends the second.
     */
    public static final String EVENT_SHARE_H5_URL_NATIVE_CHANNEL_CLICK = "YSDK_H5_SHARE_URL_NATIVE_CHANNEL_CLICK";
    public static final String EVENT_SHARE_H5_URL_NATIVE_SHARE_STATUS = "YSDK_H5_SHARE_URL_NATIVE_SHARE_STATUS";

    /**
     * Keys of the parameter map built in h5Report.
     */
    public static final String PARA_SHARE_URL = "shareURL";
    public static final String PARA_SHARE_CHANNEL = "shareChannel";
    public static final String PARA_SHARE_RESULT = "shareResult";
    public static final String PARA_SHARE_ERR_CODE = "errCode";
    public static final String PARA_SHARE_ERR_MSG = "errMsg";

    protected static void reportH5URLshareStart(int flag, String url, ShareType shareType, String errCode, String errMsg) {
        h5Report(EVENT_SHARE_H5_URL_NATIVE_CHANNEL_CLICK, flag, url, shareType, errCode, errMsg);
    }

    protected static void reportH5URLshareEnd(int flag, String url, ShareType shareType, String errCode, String errMsg){
        h5Report(EVENT_SHARE_H5_URL_NATIVE_SHARE_STATUS, flag, url, shareType, errCode, errMsg);
    }

    protected static boolean isURLShareType(ShareRet shareRet) {
        if(shareRet == null) return false;
        // Only these four URL types count; any other type, or a null result, gives false.
        return shareRet.shareType == ShareType.WXTimeLineURL ||
               shareRet.shareType == ShareType.WXFriendURL ||
               shareRet.shareType == ShareType.QQFriendURL ||
               shareRet.shareType == ShareType.QZoneURL;
    }

    /**
     * The caller's flag (0 success, -1 failure) goes out as the report's flag; its detail is always
     * an empty string. shareType must be non-null and the login record must exist, because both are
     * dereferenced with no check.
     */
    private static void h5Report(String event, int flag, String url, ShareType shareType, String errCode, String errMsg) {
        Map<String, String> params = new HashMap<>();
        params.put(PARA_SHARE_CHANNEL, shareType.name());
        params.put(PARA_SHARE_URL, url);
        params.put(PARA_SHARE_ERR_CODE, errCode);
        params.put(PARA_SHARE_ERR_MSG, errMsg);
        // The login record is read on every report, so platform and open id belong to whoever is
        // logged in at call time.
        UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
        // The timestamp is taken at report time.
        StatHelper.reportApiEventWithDeviceInfo(event, flag, "", userLoginRet.platform, userLoginRet.open_id, params, System.currentTimeMillis(), true);
    }
}
