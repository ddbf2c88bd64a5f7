/* Stand-in for the YSDK public API type com.tencent.ysdk.module.share.IShareApi (the SDK's own class is not available here). */
package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/** The game's share calls: a picture or a page to QQ, QZone, WeChat friends or timeline. */
public interface IShareApi {
    void share(Bitmap bitmap, String title, String description, String extInfo);

    void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareURLToQQFriend(String thumbURL, String pageURL, String title, String description, String extInfo);

    void shareToQZone(Bitmap bitmap, String title, String description, String extInfo);

    void shareURLToQZone(String thumbURL, String pageURL, String title, String description, String extInfo);

    void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareURLToWXFriend(String thumbURL, String pageURL, String title, String description, String extInfo);

    void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo);

    void shareURLToWXTimeline(String thumbURL, String pageURL, String title, String description, String extInfo);

    void captureScreen();

    boolean checkWXCallBack(Intent intent);

    void setScreenCapturer(IScreenImageCapturer capturer);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void regShareCallBack(ShareCallBack shareCallBack);
}
