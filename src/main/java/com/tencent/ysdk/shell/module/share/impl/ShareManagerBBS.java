/*
 * Holds one BBS share's image file, title, description and callback. It opens the BBS page in H5
 * through IconManager and registers itself there, so that side can read the values back through
 * the getters.
 */
package com.tencent.ysdk.shell.module.share.impl;

import com.tencent.ysdk.shell.module.icon.impl.IconManager;

import java.io.File;

/*
    用于bbs分享，保存分享的参数与回调
 */
public class ShareManagerBBS {
  private File  mFile;
  private ShareModule.BBSShareCallBack shareCallBack;
  private String title;
  private String description;

  public ShareManagerBBS(ShareModule.BBSShareCallBack shareCallBack) {
    this.shareCallBack = shareCallBack;
  }

  public ShareModule.BBSShareCallBack getShareCallBack() {
    return shareCallBack;
  }

  public File getmFile() {
    return mFile;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Fields are stored before the page is loaded and this object is registered, so the getters
   * already return this share's values.
   */
  public void shareToBBS(File file,String title, String description, String bbsUrl) {
    mFile = file;
    this.title = title;
    this.description = description;
    IconManager.getInstance().loadUrlInH5(bbsUrl).regOnShareSceneManager(this);
  }


}
