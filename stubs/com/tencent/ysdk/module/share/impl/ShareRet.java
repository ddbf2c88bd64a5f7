/* Stand-in for the YSDK public API type com.tencent.ysdk.module.share.impl.ShareRet (the SDK's own class is not available here). */
package com.tencent.ysdk.module.share.impl;

/** The outcome of one share, given to the game's ShareCallBack. */
public class ShareRet {
    public static final int SUCCESS = 0;
    public static final int ERR_QQ_ERR_COMM = 1001;
    public static final int ERR_QQ_ERR_USER_CANCEL = 1002;
    public static final int ERR_WX_ERR_USER_CANCEL = 2001;
    public static final int ERR_WX_ERR_AUTH_DENIED = 2002;
    public static final int ERR_WX_ERR_UNSUPPORT = 2003;
    public static final int ERR_WX_ERR_ERR_COMM = 2004;
    public static final int ERR_WX_ERR_SENT_FAILED = 2005;
    public static final int ERR_WX_ERR_UNKNOWN = 2006;
    public static final int ERR_BBS_ERR_COMM = 3001;
    public static final int ERR_BBS_USER_CANCEL = 3002;

    public enum ShareType {
        QQFriend, QZone, WXFriend, WXTimeLine, BBS, QQFriendURL, QZoneURL, WXFriendURL, WXTimeLineURL
    }

    public int retCode = -1;
    public String retMsg = "";
    public ShareType shareType;
    public boolean isFromCap;
    public String extInfo = "";
    public String url = "";

    @Override
    public String toString() {
        return "retCode=" + retCode + "&retMsg=" + retMsg + "&shareType=" + shareType + "&isFromCap=" + isFromCap
                + "&extInfo=" + extInfo + "&url=" + url;
    }
}
