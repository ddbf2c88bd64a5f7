package com.tencent.ysdk.shell.module.share.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * The screenshot for "capture and share": the game's own capturer when it set one (a GL game
 * must, its surface does not draw into a view), else the current activity's window drawn into a
 * bitmap.
 */
public class ScreenCapture {

  private IScreenImageCapturer mCapturer;

  public ScreenCapture() {
  }

  public void setScreenImageCapturer(IScreenImageCapturer capturer) {
    mCapturer = capturer;
  }

  /**
   * Throws when the window has no size yet.
   */
  public Bitmap captureScreen() {
    // A capturer that is set always wins; setting it back to null returns to drawing the decor
    // view.
    if (mCapturer != null) {
      return mCapturer.caputureImage();
    }
    View decorView = YSDKSystem.getInstance().getActivity().getWindow().getDecorView();
    // ARGB_8888 takes four bytes per pixel, so a 1080x1920 window needs 8,294,400 bytes.
    Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(),
        Bitmap.Config.ARGB_8888);
    decorView.draw(new Canvas(bitmap));
    return bitmap;
  }
}
