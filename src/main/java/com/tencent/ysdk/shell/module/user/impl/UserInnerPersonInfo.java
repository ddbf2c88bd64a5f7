/*
 * Extends PersonInfo with a base pictureURL and derives the small, middle and large avatar URLs
 * from one string, using rules that depend on the platform. For WX, a trailing /0, /46, /64, /96
 * or /132 is cut off, and /46, /96 and /132 are appended to the base. For QQ, a trailing /30, /50
 * or /100 is cut off and replaced with each of those three sizes. Any other QQ string is parsed as
 * JSON that carries the three URLs separately. setQQPicURLs sets the three sizes directly, and
 * toString adds pictureURL to the parent's text.
 */
package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONException;

public class UserInnerPersonInfo extends PersonInfo {

    public static final String TAG = "YSDK_USER_PERSON";
    private static final String SIZE_QQ_30 = "/30";
    private static final String SIZE_QQ_50 = "/50";
    private static final String SIZE_QQ_100 = "/100";
    private static final String SIZE_WX_0 = "/0";
    private static final String SIZE_WX_46 = "/46";
    private static final String SIZE_WX_96 = "/96";
    private static final String SIZE_WX_132 = "/132";
    private static final String SIZE_WX_64 = "/64";
    public String pictureURL = "";

    public void setPicURLs(ePlatform platform, String picURl) {
        if (ePlatform.WX == platform) {
            setPicURLsInWxPlatform(picURl);
        } else if (ePlatform.QQ == platform) {
            // The same string is passed twice: the first copy is the JSON source, and the second
            // is the URL whose suffix is tested and trimmed.
            setPicURLsInQQPlatform(picURl, picURl);
        } else {
            Logger.d(TAG, "bad platform:" + platform.platformStr());
        }

    }

    private void setPicURLsInQQPlatform(String picURl,String url) {
        if(url.endsWith(SIZE_QQ_30) || url.endsWith(SIZE_QQ_50) || url.endsWith(SIZE_QQ_100)){
            // Keeps everything before the last slash. For example, ".../abc/100" gives the base
            // ".../abc" and the sizes ".../abc/30", ".../abc/50" and ".../abc/100".
            url = url.substring(0,url.lastIndexOf("/"));
            pictureURL = url;
            pictureSmall = url+SIZE_QQ_30;
            pictureMiddle = url+SIZE_QQ_50;
            pictureLarge = url+SIZE_QQ_100;
        } else {
            // 不以尺寸结尾时按json解析各尺寸地址
            try {
                // In this branch pictureURL is not set. If parsing throws, the three size fields
                // keep their earlier values and only a log line is written.
                SafeJSONObject json = new SafeJSONObject(picURl);
                pictureSmall = json.getString("small_url");
                pictureMiddle = json.getString("middle_url");
                pictureLarge = json.getString("big_url");
            } catch (JSONException e) {
                Logger.d(TAG,"bad avatar json string");
            }
        }


    }

    private void setPicURLsInWxPlatform(String url) {
        if(url.endsWith(SIZE_WX_0) ||
                url.endsWith(SIZE_WX_46)||
                url.endsWith(SIZE_WX_96)||
                url.endsWith(SIZE_WX_132)||
                url.endsWith(SIZE_WX_64)
        ){
            // For example, ".../x/0" becomes ".../x", which yields ".../x/46", ".../x/96" and
            // ".../x/132". A URL without a known suffix is used as the base as it is, so the size
            // suffixes are appended to the full string.
            url = url.substring(0,url.lastIndexOf("/"));
        }

        pictureURL = url;
        pictureSmall = pictureURL+SIZE_WX_46;
        pictureMiddle = pictureURL+SIZE_WX_96;
        pictureLarge = pictureURL+SIZE_WX_132;

    }

    /**
     * 需要那种尺寸的图像，调用这个方法
     *
     * @param small  30 * 30
     * @param middle 50 * 50
     * @param larger 100 * 100
     */
    public void setQQPicURLs(String small, String middle, String larger) {
        // Sets the three size fields directly and leaves pictureURL unchanged.
        pictureSmall = small;
        pictureMiddle = middle;
        pictureLarge = larger;
    }
    
    @Override
    public String toString() {
        String pictureStr = "";
        pictureStr += "pictureURL: " + pictureURL + "\n";
        pictureStr = super.toString() + pictureStr;
        return pictureStr;
    }

}
