package com.tencent.ysdk.shell.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * Facade over the "share" module. Calls are forwarded only when that module was found and
 * implements ShareInterface. Otherwise every method does nothing, and checkWXCallBack returns
 * false.
 */
public class ShareApiImpl implements IShareApi {

  /**
   * volatile so that the double-checked locking in getInstance publishes a fully built instance.
   */
  private volatile static ShareApiImpl instance;

  private ShareApiImpl() {

  }

  private ShareInterface shareInterface = null;

  public static ShareApiImpl getInstance() {
    if (instance == null) {
      synchronized (ShareApiImpl.class) {
        if (instance == null) {
          // Built in a local and assigned to instance last, so no thread sees the singleton before
          // shareInterface is set.
          ShareApiImpl temp = new ShareApiImpl();
          ModuleManager manage = ModuleManager.getInstance();
          // With no ModuleManager or no usable module, the singleton is still created with a null
          // shareInterface. The module is never looked up again after that.
          if (manage != null) {
            com.tencent.ysdk.shell.module.Module module = manage.getModuleByName("share");
            if(module != null && module instanceof ShareInterface) {
              temp.shareInterface = (ShareInterface) module;
              Logger.d("YSDK_DOCTOR", "ShareApi");
            } else {
              Logger.d("YSDK_DOCTOR", "ShareApi module is bad");
            }
          }
          instance = temp;
        }
      }
    }

    return instance;
  }

  /**
   * 调起分享组件
   *
   * @param bitmap 要分享的图片的bitmap。可以是截屏，也可以是本地图片。
   * @param title 要分享的标题
   * @param description 要分享的摘要
   * @param extInfo 分享后返回的extInfo信息
   */
  @Override public void share(final Bitmap bitmap, final String title, final String description, final String extInfo) {
    if (shareInterface != null) {
      shareInterface.share(bitmap, title, description, extInfo);
    }
  }

  /**
   * 分享到QQ好友
   *
   * @param bitmap bitmap 要分享的图片的bitmap。可以是截屏，也可以是本地图片。
   * @param title 要分享的标题
   * @param description 要分享的摘要
   * @param extInfo 分享后返回的extInfo信息
   */
  @Override public void shareToQQFriend(final Bitmap bitmap, final String title, final String description,
      final String extInfo) {
    if (shareInterface != null) {
      shareInterface.shareToQQFriend(bitmap, title, description, extInfo);
    }
  }

  /**
   * 根据链接地址分享到QQ好友
   *
   * @param thumbURL 分享的图片URL地址
   * @param pageURL 分享的网页链接地址
   * @param title 要分享的标题。
   * @param description 要分享的摘要。
   * @param extInfo 分享后返回的extInfo信息
   */
  @Override public void shareURLToQQFriend(final String thumbURL, final String pageURL, final String title,
      final String description, final String extInfo) {
    if (shareInterface != null) {
      shareInterface.shareURLToQQFriend(thumbURL, pageURL, title, description, extInfo);
    }
  }

  /**
   * 分享到QQ空间
   *
   * @param bitmap bitmap 要分享的图片的bitmap。可以是截屏，也可以是本地图片。
   * @param title 要分享的名称
   * @param description 要分享的摘要
   * @param extInfo 分享后返回的extInfo信息
   */

  @Override public void shareToQZone(final Bitmap bitmap, final String title, final String description,
      final String extInfo) {
    if (shareInterface != null) {
      shareInterface.shareToQZone(bitmap, title, description, extInfo);
    }
  }

  /**
   * 根据链接地址分享到QQ空间
   *
   * @param thumbURL 分享的图片URL地址
   * @param pageURL 分享的网页链接地址
   * @param title 要分享的名称。
   * @param description 要分享的摘要
   * @param extInfo 分享后返回的extInfo信息
   */
  @Override
  public void shareURLToQZone(final String thumbURL, final String pageURL, final String title, final String description,
      final String extInfo) {
    if (shareInterface != null) {
      shareInterface.shareURLToQZone(thumbURL, pageURL, title, description, extInfo);
    }
  }

  /**
   * 分享到微信好友
   *
   * @param bitmap bitmap 要分享的图片的bitmap。可以是截屏，也可以是本地图片。
   * @param title 要分享的名称。
   * @param description 要分享的摘要
   * @param extInfo 分享后返回的extInfo信息
   */
  @Override public void shareToWXFriend(final Bitmap bitmap, final String title, final String description,
      final String extInfo) {
    if (shareInterface != null) {
      shareInterface.shareToWXFriend(bitmap, title, description, extInfo);
    }
  }

  /**
   * 根据链接地址分享到微信好友
   * @param thumbURL 分享的图片URL地址
   * @param pageURL 分享的网页链接地址
   * @param title 要分享的名称。
   * @param description 要分享的摘要。
   * @param extInfo 分享后返回的extInfo信息
   */
  @Override public void shareURLToWXFriend(final String thumbURL, final String pageURL, final String title,
      final String description, final String extInfo) {
    if (shareInterface != null) {
      shareInterface.shareURLToWXFriend(thumbURL, pageURL, title, description, extInfo);
    }
  }

  /**
   * 分享到微信朋友圈
   *
   * @param bitmap bitmap 要分享的图片的bitmap。可以是截屏，也可以是本地图片。
   * @param title 要分享的名称。
   * @param description 要分享的摘要
   * @param extInfo 分享后返回的extInfo信息
   */
  @Override public void shareToWXTimeline(final Bitmap bitmap, final String title, final String description,
      final String extInfo) {
    if (shareInterface != null) {
      shareInterface.shareToWXTimeline(bitmap, title, description, extInfo);
    }
  }

  /**
   * 根据链接地址分享到微信朋友圈
   *
   * @param thumbURL 分享的图片URL地址
   * @param pageURL 分享的网页链接地址
   * @param title 要分享的名称。
   * @param description 要分享的摘要
   * @param extInfo 分享后返回的extInfo信息
   */
  @Override public void shareURLToWXTimeline(final String thumbURL, final String pageURL, final String title,
      final String description, final String extInfo) {
    if (shareInterface != null) {
      shareInterface.shareURLToWXTimeline(thumbURL, pageURL, title, description, extInfo);
    }
  }

  @Override public void captureScreen() {
    if (shareInterface != null) {
      shareInterface.captureScreen();
    }
  }

  /**
   * false is also the answer when no share module is loaded, so it does not by itself mean the
   * intent was checked.
   */
  @Override public boolean checkWXCallBack(Intent intent) {
    if (shareInterface != null) {
      return shareInterface.checkWXCallBack(intent);
    }
    return false;
  }


  /*
      设置自定义截图的IScreenImageCapturer
   */
  @Override public void setScreenCapturer(IScreenImageCapturer shotter) {
    // The capturer is dropped when no share module is loaded.
    if (shareInterface != null) {
      shareInterface.setScreenCapturer(shotter);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent extras) {
    if (shareInterface != null) {
      shareInterface.onActivityResult(requestCode, resultCode, extras);
    }
  }

  /**
   * 注册分享回调接口
   */
  @Override
  public void regShareCallBack(ShareCallBack shareCallBack) {
    // ShareJSBManager calls this before every H5 share to route results back to the page.
    if (shareInterface != null) {
      shareInterface.regShareCallBack(shareCallBack);
    }
  }
}
