/*
 * Contract for sliding the icon half off the screen edge it docks to, and for stopping that
 * animation on a view.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.view.View;

/**
 * 把icon向贴靠的边缘移出一半（半隐藏），以及恢复到移出前的位置
 */
public interface IHideIconViewAnimator {

    void startValueAnimatorByEdge(int edge, IconViewInterface target);

    void clearAnimator(View target);
}
