/*
 * Floating icon view: a bordered picture with four red-point views, of which only the one away
 * from the docked edge shows. Touches cancel any pending half-hide, restore full opacity and go to
 * the touch strategy. startHideIcon schedules a single delayed task that fades the icon and hands
 * it to the hide animator. setEdge and updateViewContent share mEdge and mIsShowRed, so each
 * redraws the red point with the other's latest value.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.ui.res.Res;

/**
 * 悬浮icon：圆形边框里的icon图片，红点显示在背离贴靠边缘的一侧
 */
public class IconView extends FrameLayout implements IconViewInterface {
    private static final String UI_LAYOUT_ICON_VIEW = "com_tencent_ysdk_icon_icon_view";
    private static final String UI_ID_ICON_LAYOUT = "com_tencent_ysdk_icon_icon_layout";
    private static final String UI_ID_ICON = "com_tencent_ysdk_icon_icon";
    private static final String UI_ID_MASK = "com_tencent_ysdk_icon_mengban_icon";
    // 按 edge 的顺序：贴左边时红点在右侧，贴右边时在左侧，贴顶部时在下方，贴底部时在上方
    private static final String[] UI_ID_REDS = {
            "com_tencent_ysdk_icon_icon_redr", "com_tencent_ysdk_icon_icon_redl",
            "com_tencent_ysdk_icon_icon_redd", "com_tencent_ysdk_icon_icon_redu"};

    // 贴边后停留多久再半隐藏
    private static final long HIDE_DELAY = 3000;
    /**
     * Length in milliseconds of the one-time fade of the mask ring.
     */
    private static final long SHADOW_DURATION = 1000;
    /**
     * Alpha set just before the hide animation starts; a touch puts it back to 1.
     */
    private static final float HIDE_ALPHA = 0.5f;

    private View mIconLayout;
    private ImageView mIcon;
    private View mMask;
    private View[] mReds = new View[UI_ID_REDS.length];
    private IconViewTouchStrategy mTouchStrategy;
    private IHideIconViewAnimator mHideAnimator;
    /**
     * Starts at 0, so until setEdge is called the red point uses the first entry, the one on the
     * right.
     */
    private int mEdge = 0;
    /**
     * Remembered so setEdge can redraw the red point without the caller passing it again.
     */
    private boolean mIsShowRed = false;
    /**
     * Width and height both come from this single size, so the icon's layout is square.
     */
    private int mLayoutSize;
    /**
     * Null until the first startHideIcon; removeCallbacks ignores a null action, so the earlier
     * calls are harmless.
     */
    private Runnable mHideTask;

    public IconView(Context context, IconViewTouchStrategy touchStrategy) {
        super(context);
        mTouchStrategy = touchStrategy;
        mLayoutSize = ViewUtils.dip2px(context, IconViewConstants.BUBBLE_SOURCE_SIZE_DP);
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_ICON_VIEW), this);
        mIconLayout = findViewById(Res.id(UI_ID_ICON_LAYOUT));
        mIcon = findViewById(Res.id(UI_ID_ICON));
        mMask = findViewById(Res.id(UI_ID_MASK));
        for (int i = 0; i < UI_ID_REDS.length; i++) {
            mReds[i] = findViewById(Res.id(UI_ID_REDS[i]));
        }
    }

    /**
     * Always returns true, so this view takes every gesture that starts on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸时取消半隐藏
        removeCallbacks(mHideTask);
        setAlpha(1.0f);
        mTouchStrategy.handleTouchEvent(this, event);
        return true;
    }

    @Override
    public View getIconView() {
        return this;
    }

    @Override
    public View getIconBall() {
        return mIcon;
    }

    /**
     * Also cancels a pending half-hide and hides the mask, which setFillAfter would otherwise
     * leave at alpha 0.
     */
    @Override
    public void clearViewAnimation() {
        removeCallbacks(mHideTask);
        clearAnimation();
        mMask.clearAnimation();
        mMask.setVisibility(GONE);
    }

    @Override
    public void clearIconLayoutAnimation() {
        mIconLayout.clearAnimation();
    }

    @Override
    public void updateViewContent(boolean isShowRed) {
        mIsShowRed = isShowRed;
        // For example, with isShowRed true and mEdge 2 only the "redd" dot below the icon is
        // visible; with isShowRed false every dot is hidden.
        for (int i = 0; i < mReds.length; i++) {
            mReds[i].setVisibility(isShowRed && i == mEdge ? VISIBLE : GONE);
        }
    }

    /**
     * Any earlier task is cancelled, so only the most recent request runs.
     */
    @Override
    public void startHideIcon(boolean needDelay, final IconViewInterface target) {
        removeCallbacks(mHideTask);
        mHideTask = new Runnable() {
            @Override
            public void run() {
                View view = target.getIconView();
                // Checked when the task runs, not when it is scheduled: a detached or hidden view,
                // or a missing animator, skips the fade.
                if (mHideAnimator != null && view.getParent() != null && view.getVisibility() == VISIBLE) {
                    view.setAlpha(HIDE_ALPHA);
                    mHideAnimator.startValueAnimatorByEdge(target.getEdge(), target);
                }
            }
        };
        // Without a delay the task still waits for the message queue rather than running inline.
        postDelayed(mHideTask, needDelay ? HIDE_DELAY : 0);
    }

    /**
     * icon出现时边框上的氛围环渐隐一次
     */
    @Override
    public void startShadowIcon() {
        // Made visible before the fade starts; setFillAfter keeps it at alpha 0 afterwards until
        // clearViewAnimation hides it.
        mMask.setVisibility(VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(SHADOW_DURATION);
        animation.setFillAfter(true);
        mMask.startAnimation(animation);
    }

    /**
     * Redraws at once so the dot moves to the new side with its current visibility kept.
     */
    @Override
    public void setEdge(int edge) {
        mEdge = edge;
        updateViewContent(mIsShowRed);
    }

    @Override
    public int getEdge() {
        return mEdge;
    }

    @Override
    public int getCurrentIconViewMode() {
        // Always reports mode 0.
        return 0;
    }

    @Override
    public int getLayoutViewWidth() {
        return mLayoutSize;
    }

    @Override
    public int getLayoutViewHeight() {
        return mLayoutSize;
    }

    /**
     * Posted to the UI thread so a bitmap decoded on another thread can be passed in directly.
     */
    @Override
    public void updateIconImage(final Bitmap bitmap) {
        YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mIcon.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void setHideIconViewAnimator(IHideIconViewAnimator animator) {
        mHideAnimator = animator;
    }

    @Override
    public IconViewTouchStrategy getIconViewTouchStrategy() {
        return mTouchStrategy;
    }
}
