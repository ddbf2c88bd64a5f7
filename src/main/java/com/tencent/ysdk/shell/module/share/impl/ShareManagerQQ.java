package com.tencent.ysdk.shell.module.share.impl;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import java.util.ArrayList;

/**
 * Shares to QQ friends and QZone through the QQ client. The result comes back to the listener,
 * through ShareModule.onActivityResult.
 */
public class ShareManagerQQ {
  private static final String KEY_TYPE = "req_type";
  private static final String KEY_TITLE = "title";
  private static final String KEY_SUMMARY = "summary";
  private static final String KEY_TARGET_URL = "targetUrl";
  private static final String KEY_IMAGE_URL = "imageUrl";
  /** a card with title, summary and picture that opens the target URL */
  private static final int TYPE_IMAGE_TEXT = 1;

  private Tencent mTencent;
  private IUiListener mListener;

  public ShareManagerQQ(Tencent tencent, IUiListener listener) {
    mTencent = tencent;
    mListener = listener;
  }

  /**
   * @param imgUrl the picture uploaded to the share server; the card opens the picture itself
   */
  public void shareToFriend(String imgUrl, String title, String summary) {
    // The same URL is both the thumbnail and the page the card opens.
    shareURLToFriend(imgUrl, imgUrl, title, summary);
  }

  public void shareToQZone(String imgUrl, String title, String summary) {
    shareURLToQZone(imgUrl, imgUrl, title, summary);
  }

  public void shareURLToFriend(String thumbURL, String pageURL, String title, String summary) {
    final Bundle params = buildParams(pageURL, title, summary);
    // Friend shares take one image URL string under this key; QZone takes a list under the same
    // key.
    params.putString(KEY_IMAGE_URL, thumbURL);
    // The share is posted to the UI thread, and the activity is looked up when the post runs, not
    // when the share was asked for.
    YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
      @Override
      public void run() {
        mTencent.shareToQQ(YSDKSystem.getInstance().getActivity(), params, mListener);
      }
    });
  }

  public void shareURLToQZone(String thumbURL, String pageURL, String title, String summary) {
    final Bundle params = buildParams(pageURL, title, summary);
    // QZone takes a list of pictures
    ArrayList<String> imageUrls = new ArrayList<String>();
    imageUrls.add(thumbURL);
    params.putStringArrayList(KEY_IMAGE_URL, imageUrls);
    YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
      @Override
      public void run() {
        mTencent.shareToQzone(YSDKSystem.getInstance().getActivity(), params, mListener);
      }
    });
  }

  /**
   * Holds only what both targets share; each caller adds the image key in the form its target
   * reads.
   */
  private Bundle buildParams(String pageURL, String title, String summary) {
    Bundle params = new Bundle();
    params.putInt(KEY_TYPE, TYPE_IMAGE_TEXT);
    params.putString(KEY_TITLE, title);
    params.putString(KEY_SUMMARY, summary);
    params.putString(KEY_TARGET_URL, pageURL);
    return params;
  }
}
