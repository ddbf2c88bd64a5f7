/*
 * Builds WeChat open SDK share requests and sends them through the given IWXAPI. Image shares
 * decode a file, attach the full bitmap as a WXImageObject and add a PNG thumbnail scaled down to
 * at most 150 pixels on the longer side. URL shares wrap the link in a WXWebpageObject with
 * caller-given thumbnail bytes. Friend methods use the session scene and timeline methods the
 * timeline scene, and each transaction is "WXShare" plus the current milliseconds.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareManagerWX {
  private IWXAPI mWXApi;
  /**
   * Limit in pixels for the thumbnail's longer side.
   */
  private static final int THUMB_SIZE = 150;

  public ShareManagerWX(IWXAPI api) {
    mWXApi = api;
  }

  public void shareToFriend(File shareImageFile, String title, String excerpt) {
    Bitmap bitmap = fileToBitmap(shareImageFile);
    // If the file cannot be decoded, it returns without sending anything.
    if (bitmap == null) {
      return;
    }
    final int w = bitmap.getWidth();
    final int h = bitmap.getHeight();
    int thumbW = w;
    int thumbH = h;
    // Scale comes from the longer side, or the height when both sides are equal. For 600x300,
    // scale = 600/150 = 4 and the thumbnail is 150x75. For 100x80, scale is about 0.67, so the
    // thumbnail stays 100x80, because images are never enlarged.
    final float scale = w > h ? (float)w / (float)THUMB_SIZE : (float)h / (float)THUMB_SIZE;
    if (scale > 1.0f) {
      thumbW = (int)((float) w / scale);
      thumbH = (int)((float) h / scale);
    }
    WXImageObject imgObj = new WXImageObject(bitmap);

    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = imgObj;

    msg.title = title;
    msg.description = excerpt;
    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbW, thumbH, true);
    // bitmapToArray already recycles thumbBmp, so the isRecycled check below skips a second
    // recycle.
    msg.thumbData = bitmapToArray(thumbBmp);

    //recycle bitmap
    if (!bitmap.isRecycled()) {
      // The source bitmap is recycled only after the WXImageObject and the thumbnail have been
      // built from it.
      bitmap.recycle();
    }
    if (!thumbBmp.isRecycled()) {
      thumbBmp.recycle();
    }

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = "WXShare" + System.currentTimeMillis();
    req.message = msg;
    req.scene = SendMessageToWX.Req.WXSceneSession;
    mWXApi.sendReq(req);
  }

  /**
   * thumbData is passed through unchanged, without scaling or checks.
   */
  public void shareURLToFriend(byte[] thumbData,String shareUrl, String title, String excerpt) {


    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = shareUrl;
    WXMediaMessage msg = new WXMediaMessage(webpage);

    msg.title = title;
    msg.description = excerpt;

    msg.thumbData = thumbData;

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = "WXShare" + System.currentTimeMillis();
    req.message = msg;
    req.scene = SendMessageToWX.Req.WXSceneSession;
    mWXApi.sendReq(req);
  }


  public void shareToTimeLine(File shareImageFile, String title, String excerpt) {
    Bitmap bitmap = fileToBitmap(shareImageFile);
    if (bitmap == null) {
      return;
    }
    final int w = bitmap.getWidth();
    final int h = bitmap.getHeight();
    int thumbW = w;
    int thumbH = h;
    // Same scaling as shareToFriend. For 300x900, scale = 900/150 = 6 and the thumbnail is 50x150.
    final float scale = w > h ? (float)w / (float)THUMB_SIZE : (float)h / (float)THUMB_SIZE;
    if (scale > 1.0f) {
      thumbW = (int)((float) w / scale);
      thumbH = (int)((float) h / scale);
    }

    WXImageObject imgObj = new WXImageObject(bitmap);

    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = imgObj;

    msg.title = title;
    msg.description = excerpt;
    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbW, thumbH, true);
    msg.thumbData = bitmapToArray(thumbBmp);

    //recycle bitmap
    if (!thumbBmp.isRecycled()) {
      thumbBmp.recycle();
    }
    if (!bitmap.isRecycled()) {
      bitmap.recycle();
    }

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = "WXShare" + System.currentTimeMillis();
    req.message = msg;
    req.scene = SendMessageToWX.Req.WXSceneTimeline;
    mWXApi.sendReq(req);
  }

  /**
   * Same as shareURLToFriend but posted to the timeline scene.
   */
  public void shareURLToWXTimeline(byte[] thumbData,String shareUrl, String title, String excerpt) {
    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = shareUrl;
    WXMediaMessage msg = new WXMediaMessage(webpage);

    msg.title = title;
    msg.description = excerpt;

    msg.thumbData = thumbData;

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = "WXShare" + System.currentTimeMillis();
    req.message = msg;
    req.scene = SendMessageToWX.Req.WXSceneTimeline;
    mWXApi.sendReq(req);
  }

  /**
   * PNG is lossless, so the quality value of 100 has no effect. bmp is recycled here, so callers
   * must not draw from it afterwards.
   */
  private byte[] bitmapToArray(Bitmap bmp)  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
    bmp.recycle();
    byte[] result = output.toByteArray();
    try {
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  private Bitmap fileToBitmap(File file) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // RGB_565 takes 2 bytes per pixel and drops alpha, so a 1000x1000 image needs about 2 MB
    // instead of 4 MB. Decoding returns null when the file cannot be read as an image.
    options.inPreferredConfig = Bitmap.Config.RGB_565;

    return BitmapFactory.decodeFile(file.getPath(), options);
  }
}
