/*
 * Declares the share operations: bitmap shares as a generic share or to five named targets, URL
 * shares with a thumbnail and page link to four targets, and screen capture with a pluggable
 * IScreenImageCapturer. It also declares hooks for activity results, WX callback intents and
 * registering a ShareCallBack.
 */
package com.tencent.ysdk.shell.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * 分享模块("share")对外的接口, 由 ShareApiImpl 调用
 */
public interface ShareInterface {

    void share(Bitmap bitmap, String title, String description, String extInfo);

    void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareToQZone(Bitmap bitmap, String title, String description, String extInfo);

    void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo);

    void shareToBBS(Bitmap bitmap, String title, String description, String extInfo);

    void shareURLToQQFriend(String thumbURL, String pageURL, String title, String description,
            String extInfo);

    void shareURLToQZone(String thumbURL, String pageURL, String title, String description,
            String extInfo);

    void shareURLToWXFriend(String thumbURL, String pageURL, String title, String description,
            String extInfo);

    void shareURLToWXTimeline(String thumbURL, String pageURL, String title, String description,
            String extInfo);

    void captureScreen();

    boolean checkWXCallBack(Intent intent);

    void setScreenCapturer(IScreenImageCapturer capturer);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void regShareCallBack(ShareCallBack callBack);
}
