/*
 * Keeps a floating icon's dragged position clear of the display notch. correctLocation asks the
 * subclass's getINotch for notch info and returns false, leaving the point alone, when there is no
 * notch source, no notch, no icon or no location. Otherwise it edits the Point in place by
 * orientation and returns true: landscape corrects only x, portrait only y. Each path also
 * rewrites the shared mScreenRect to the screen minus the notch's width or height, which
 * getScreenRect hands out. When isAroundNotch is true and isForce is false, the icon may sit
 * beside the notch instead of being kept out of its whole band.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchInfo;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * 根据刘海信息矫正icon位置，子类提供具体的刘海实现
 */
public abstract class AbstractIconViewInterceptor implements IconViewInterceptor {

  private static final String TAG = "AbstractIconViewInterceptor";

  /**
   * Source of the activity used for notch info, orientation and screen size.
   */
  private YSDKSystem mSystem;
  /**
   * One instance, overwritten in place by each landscape or portrait correction; getScreenRect
   * returns this same object, so holders see later updates. It stays empty until the first
   * correction.
   */
  private Rect mScreenRect = new Rect();

  public AbstractIconViewInterceptor(YSDKSystem system) {
    mSystem = system;
  }

  @Override
  public boolean correctLocation(View target, Point location, boolean isForce) {
    // 获取刘海参数
    INotch iNotch = getINotch();
    if (iNotch == null) {
      Logger.d(TAG, "iNotch null");
      return false;
    }
    // The result is used without a null check, so getNotchInfo must return an object even on
    // devices without a notch.
    final NotchInfo notchInfo = iNotch.getNotchInfo(mSystem.getActivity());

    // 没有刘海
    if (!notchInfo.hasNotch()) {
      return false;
    }
    // icon null
    if (target == null) {
      Logger.d(TAG, "target null");
      return false;
    }
    // 没指定拖拽后的位置
    if (location == null) {
      Logger.d(TAG, "location null");
      return false;
    }

    // Orientations other than landscape and portrait leave the point untouched, yet this method
    // still returns true.
    int ori = DeviceUtils.getOrientation(mSystem.getActivity());
    correctLocationByOrientation(target, ori, notchInfo, location, isForce);
    return true;
  }

    @Override
    public Rect getScreenRect() {
        return mScreenRect;
    }


  protected abstract INotch getINotch();

  /**
   * Default false: the icon is clamped out of the notch's full band on the corrected axis.
   * Overriding with true lets it pass the notch when it does not overlap on the other axis.
   */
  protected boolean isAroundNotch() {
    return false;
  }

  /**
   * 刘海区域的垂直方向范围是：(top -iconHeight, bottom)
   */
  private boolean isYInNotchArea(Point point, Rect notchRect, View icon) {
    // Example: notch top 0, bottom 80, icon height 100: y in (-100, 80) overlaps. The bounds are
    // strict, so y = 80 counts as clear.
    if (point.y > notchRect.top - icon.getHeight() && point.y < notchRect.bottom) {
      return true;
    }
    return false;
  }

  /**
   * 刘海区域的水平方向范围
   */
  private boolean isXInNotchArea(Point point, Rect notchRect, View icon) {
    // Uses the measured width, unlike the other checks, which use getWidth. Example: notch left
    // 1000, right 1200, icon 100: x in (900, 1200) overlaps.
    if (point.x > (notchRect.left - icon.getMeasuredWidth()) && point.x < notchRect.right) {
      return true;
    }
    return false;
  }

  /**
   * 根据屏幕方向矫正icon位置. + 要保证icon的完全不在刘海上。
   *
   * 1. 竖屏只需要矫正Y
   * 2. 横屏只需要矫正x
   */
  private void correctLocationByOrientation(View icon, int ori, NotchInfo notchInfo, Point location,
                                            boolean isForce) {
    Rect notchRect = notchInfo.getRect();
    int screenWidth = ViewUtils.getScreenWindowWidth(mSystem.getActivity());
    int screenHeight = ViewUtils.getScreenWindowHeight(mSystem.getActivity());
    if (ori == Configuration.ORIENTATION_LANDSCAPE) { //横屏
      correctLocationOnLandscape(screenWidth, screenHeight, notchRect, icon, location, isForce);
    } else if (ori == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
      correctLocationOnPortrait(screenWidth, screenHeight, notchRect, icon, location, isForce);
    }
  }

  /**
   * 横屏根据刘海情况矫正位置，保证一定不在刘海上
   */
  private void correctLocationOnLandscape(int screenWidth, int screenHeight, Rect notchRect, View icon,
                                          Point location, boolean isForce) {
    // 刘海宽度
    int notchWidth = notchRect.right - notchRect.left;
    // 屏幕滑动范围
    mScreenRect.left = 0;
    mScreenRect.top = 0;
    // The usable width loses the notch width whichever side the notch is on.
    mScreenRect.right = screenWidth - notchWidth;
    mScreenRect.bottom = screenHeight;

    if (isAroundNotch() && !isForce) {
      // A notch starting at x = 0 is on the left; any other left edge is treated as a right-side
      // notch.
      if (notchRect.left == 0) {
        modifyLocationXAroundLeftNotch(screenWidth, notchRect, icon, location, notchWidth);
      } else {
        modifyLocationXAroundRightNotch(notchRect, icon, location);
      }
    } else {
      modifyLocationX(screenWidth, icon, location, notchWidth);
    }
  }

  /**
   * 调整x坐标，刘海在右侧
   */
  private void modifyLocationXAroundRightNotch(Rect notchRect, View icon, Point location) {
    if (isYInNotchArea(location, notchRect, icon)) { //在y在刘海区域，x不能在右侧刘海区域
      // Example: notch left 2200, icon width 120: an overlapping icon is pulled back to x = 2080.
      // The lower limit is one icon width, not 0.
      if (location.x > notchRect.left - icon.getWidth()) {
        location.x = notchRect.left - icon.getWidth();
      } else if (location.x <= icon.getWidth()) {
        location.x = icon.getWidth();
      }
    } else {
      if (location.x <= icon.getWidth()) {
        location.x = icon.getWidth();
      }
    }
  }

  /**
   * 调整x坐标，刘海在左侧
   */
  private void modifyLocationXAroundLeftNotch(int screenWidth, Rect notchRect, View icon, Point location, int notchWidth) {
    // 如果icon在刘海区域内
    if (isYInNotchArea(location, notchRect, icon)) {
      // Example: notch width 80, x = 30 becomes 80, just right of the notch.
      if (location.x < notchWidth) { // 当icon更靠左，x则不能小于右边界
        location.x = notchWidth;
      } else if (location.x > screenWidth - icon.getWidth()) { // 当右边被margin到边界，x则不能大于屏幕边界-icon宽度
        location.x = screenWidth - icon.getWidth();
      }
    } else { // 不在刘海区域，只限制右边界
      if (location.x > screenWidth - icon.getWidth()) {
        location.x = screenWidth - icon.getWidth();
      }
    }
  }

  private void modifyLocationX(int screenWidth, View icon, Point location, int notchWidth) {
    // Reserves the notch width at both edges. Example: screen 2400, notch 80, icon 120 keeps x
    // within [80, 2200].
    if (location.x <= notchWidth) { // 当icon更靠左，x则不能小于右边界
      location.x = notchWidth;
    } else if (location.x > screenWidth - notchWidth - icon.getWidth()) { // 当左边被margin到边界，x则不能大于屏幕边界-icon宽度
      location.x = screenWidth - notchWidth - icon.getWidth();
    }
  }

  /**
   * 竖屏根据刘海情况矫正位置，保证一定不在刘海上
   */
  private void correctLocationOnPortrait(int screenWidth, int screenHeight, Rect notchRect, View icon,
                                         Point location, boolean isForce) {
    mScreenRect.left = 0;
    mScreenRect.top = 0;
    mScreenRect.right = screenWidth;
    // 刘海高度
    int notchHeight = notchRect.bottom - notchRect.top;
    mScreenRect.bottom = screenHeight - notchHeight;
    if (isAroundNotch() && !isForce) {
      // Only when the icon's columns overlap the notch does the top limit apply; otherwise it may
      // reach y = 0.
      if (isXInNotchArea(location, notchRect, icon)) { // 这时候就是y压顶的情况
        modifyLocationY(screenHeight, icon, location, notchHeight);
      } else {
        if (location.y > screenHeight - icon.getHeight()) {
          location.y = screenHeight - icon.getHeight();
        }
      }
    } else {
      modifyLocationY(screenHeight, icon, location, notchHeight);
    }
  }

  /**
   * modify y location on portrait orientation
   */
  private void modifyLocationY(int screenHeight, View icon, Point location, int notchHeight) {
    // Example: screen height 2400, notch height 90, icon 120: y is kept within [90, 2280].
    if (location.y <= notchHeight) { // 当icon更靠上，不能超过刘海高度
      location.y = notchHeight;
    } else if (location.y > screenHeight - icon.getHeight()) { // 当下方被margin到边界，y则不能大于屏幕边界-icon高度
      location.y = screenHeight - icon.getHeight();
    }
  }

}
