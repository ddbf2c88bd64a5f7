/*
 * Takes URL share requests from an H5 page through JsBridge and forwards them to ShareApiImpl.
 * Each request reads thumbURL, pageURL, title, description and extInfo from the uri query. It
 * stores the JsBridge, function, seqid and method used to reply. The registered callback turns the
 * ShareRet into JSON, answers that request and clears the routing fields. Only one request is
 * tracked, so a newer share replaces the reply target of an older one.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;

import org.json.JSONException;
import org.json.JSONObject;

/*
    管理h5的分享行为，接收分享的参数，进行分享，接收分享的回调
 */
public class ShareJSBManager {


  private static final String TAG = "ShareJSBManager";

  private static ShareJSBManager instance;

  public synchronized static ShareJSBManager getInstance() {
    if (instance == null) {
      instance = new ShareJSBManager();
    }
    return instance;
  }

  /**
   * Read once, when the singleton is built, from the YSDK_H5SHARE_SWITCH config, default true.
   * Field initializers run before the constructor body, so the constructor sees this value.
   */
  public boolean isConfigEnable = Config.isSwitchEnabled("YSDK_H5SHARE_SWITCH", true);

  private ShareApiImpl shareApiImpl;

  private int shareSeqid;
  private String shareMethod;
  private JsBridge jsBridge;
  private String shareFunction;

  // params 用于分享
  private String thumbURL;
  private String pageURL;
  private String title;
  private String description;
  private String extInfo;


  private ShareJSBManagerShareCallBackImpl shareJSBManagerShareCallBack;

  /**
   * With the switch off, shareApiImpl and the callback stay null, so every share method below does
   * nothing.
   */
  private ShareJSBManager() {
    // 如果该开关关闭，则h5分享功能将无效
    if (isConfigEnable) {
      Logger.w(TAG, "ShareJSBManager is enable");
      shareApiImpl = ShareApiImpl.getInstance();
      shareJSBManagerShareCallBack = new ShareJSBManagerShareCallBackImpl();
    } else {
      Logger.w(TAG, "ShareJSBManager is closed");
    }
  }

  private boolean isConfigEnable(){
    if (!isConfigEnable) {
      Logger.e("ShareJSBManager is closed ,set Config Enable first.");
    }
    return isConfigEnable;
  }

  /**
   * Synchronized with the other share methods and the reply, so storing parameters and replying do
   * not interleave.
   */
  public synchronized void shareURLToQQFriend(JsBridge jsBridge,Uri uri, int seqid,String method,String function) {
    initShareFunctionParames(function, method, seqid, uri,jsBridge);
    if (shareApiImpl != null) {
      shareApiImpl.shareURLToQQFriend(thumbURL,pageURL,title,description,extInfo);
    }
  }


  public synchronized void shareURLToQZone(JsBridge jsBridge,Uri uri, int seqid,String method,String function) {

    initShareFunctionParames(function, method, seqid, uri,jsBridge);

    if (shareApiImpl != null) {
      shareApiImpl.shareURLToQZone(thumbURL,pageURL,title,description,extInfo);
    }
  }

  public synchronized void shareURLToWXFriend(JsBridge jsBridge,Uri uri, int seqid,String method,String function) {
    initShareFunctionParames(function, method, seqid, uri,jsBridge);

    if (shareApiImpl != null) {
      shareApiImpl.shareURLToWXFriend(thumbURL,pageURL,title,description,extInfo);
    }
  }



  public synchronized void shareURLToWXTimeline(JsBridge jsBridge,Uri uri, int seqid,String method,String function) {
    initShareFunctionParames(function, method, seqid, uri,jsBridge);
    if (shareApiImpl != null) {
      shareApiImpl.shareURLToWXTimeline(thumbURL,pageURL,title,description,extInfo);
    }
  }

  /**
   * Overwrites any pending request. uri must be non-null, and a missing query parameter gives
   * null. When the switch is off it returns early, and the callers' null check on shareApiImpl
   * then skips the share.
   */
  private void initShareFunctionParames(String function, String method, int seqid, Uri uri,JsBridge jsBridge) {
    if (!isConfigEnable()) {
      return;
    }
    shareFunction = function;
    shareSeqid = seqid;
    shareMethod = method;
    // 获取JSBridge的引用用于回调
    this.jsBridge = jsBridge;

    thumbURL = uri.getQueryParameter("thumbURL");
    pageURL = uri.getQueryParameter("pageURL");
    title = uri.getQueryParameter("title");
    description = uri.getQueryParameter("description");
    extInfo = uri.getQueryParameter("extInfo");

    // The same callback object is registered again on each share, so results come back here.
    shareApiImpl.regShareCallBack(shareJSBManagerShareCallBack);

  }


  private class ShareJSBManagerShareCallBackImpl implements ShareCallBack {
    @Override public void onSuccess(ShareRet shareRet) {
      shareCallBackToJSBridge(shareRet);
    }

    @Override public void onError(ShareRet shareRet) {
      shareCallBackToJSBridge(shareRet);
    }

    @Override public void onCancel(ShareRet shareRet) {
      shareCallBackToJSBridge(shareRet);
    }
  }

  /**
   * Nothing is sent unless a request is pending. Clearing function, seqid and method after the
   * reply means a second callback for the same share is dropped.
   */
  private synchronized void shareCallBackToJSBridge(ShareRet shareRet) {
    if (jsBridge ==null|| TextUtils.isEmpty(shareFunction) || TextUtils.isEmpty(shareMethod)) {
      return;
    }
    JSONObject json = new JSONObject();

    try {
      // For example, a success gives {"shareType":"<enum
      // name>","isFromCap":false,"retCode":0,"extInfo":"a","retMsg":"ok"}, with the values taken
      // from shareRet.
      json.put("shareType", shareRet.shareType.name());
      json.put("isFromCap", shareRet.isFromCap);
      json.put("retCode", shareRet.retCode);
      json.put("extInfo", shareRet.extInfo);
      json.put("retMsg", shareRet.retMsg);
    } catch (JSONException e) {
      // On a JSON error the reply still goes out with the fields put before it.
      e.printStackTrace();
    }
    jsBridge.response(shareFunction, shareSeqid, shareMethod, json.toString());
    shareFunction = null;
    shareSeqid = 0;
    shareMethod = null;
  }

}
