/*
 * Animates a floating icon window, held by the window manager, into a message bubble and back.
 * Showing plays an emerge animator and then a width-stretch animator. The emerge animator grows
 * the window, the ball's parent frame and the ball from their source sizes to bubble height, while
 * sliding the window to a spot near its screen edge. Hiding plays a shrink-width report and then a
 * shrink animator that restores those sizes and slides back to the saved position. Every frame
 * writes into the shared mLayoutParams and pushes it with updateViewLayout, and
 * mIsAnimatorRunning, set by the two sequence listeners, blocks new show requests.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;

public class ShowHideIconBubbleAnimatorImpl implements IShowIconBubbleAnimator {

    private static final String TAG = "ShowIconBubbleAnimatorImpl";
    /**
     * The floating window's layout params, mutated in place by every animator; their x, y, width
     * and height are read as the start values of each sequence.
     */
    private WindowManager.LayoutParams mLayoutParams;
    private OnShowHideBubbleCallback mCallback;
    /**
     * Window position captured when a show sequence starts; rollbackLocation slides back to it,
     * and it stays (0,0) until the first show starts.
     */
    private Point mBeforeLocation = new Point();
    /**
     * Set in each sequence's start listener and cleared in its end listener; only showBubbleAndMsg
     * checks it.
     */
    private boolean mIsAnimatorRunning = false; // 是否处于动画执行状态
    // 实际显示时的尺寸
    private int mBubbleMargin;
    /**
     * Pixel sizes converted from dp constants once in the constructor, so later density changes
     * are not picked up.
     */
    private int mBubbleHeight;
    private int mBubbleWidth;
    private int mBubbleBallSize;
    // 源尺寸
    private int mBubbleBallSourceSize;
    /**
     * Frame and ball sizes before a show; hide and reset return the views to them.
     */
    private int mBubbleSourceSize;


    /**
     * The params object is kept by reference, so every change made here is seen by whoever else
     * holds it.
     */
    public ShowHideIconBubbleAnimatorImpl(WindowManager.LayoutParams layoutParams) {
        this.mLayoutParams = layoutParams;
        this.mBubbleMargin = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), IconViewConstants.BUBBLE_MARGIN_DP);
        this.mBubbleHeight = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), IconViewConstants.BUBBLE_HEIGHT_DP);
        this.mBubbleWidth = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), IconViewConstants.BUBBLE_WIDTH_DP);
        this.mBubbleBallSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), IconViewConstants.BUBBLE_BALL_SIZE_DP);
        this.mBubbleBallSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), IconViewConstants.BUBBLE_BALL_SOURCE_SIZE_DP);
        this.mBubbleSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), IconViewConstants.BUBBLE_SOURCE_SIZE_DP);
    }

    @Override
    public void setOnShowHideBubbleCallback(OnShowHideBubbleCallback callback) {
        // May stay null; each callback call below checks for that.
        this.mCallback = callback;
    }

    @Override
    public void showBubbleAndMsg(IconViewInterface target, String msg) {
        // 如果当前正在其它动画执行中，就不再继续执行
        if (mIsAnimatorRunning || target == null) {
            return;
        }
        // 目前已经不可见，就不再显示动画
        if (target.getIconView() == null || target.getIconView().getVisibility() != View.VISIBLE || target.getIconView().getParent() == null) {
            return;
        }
        // The message is set only for the bubble wrapper type; other targets still animate without
        // one.
        if (target instanceof IconViewBubbleWrapper) {
            ((IconViewBubbleWrapper) target).setIconViewMsg(msg);
        }
        startShowBubbleAnimator(target);
    }

    // 注意：布局属性的修改，要在updateViewLayout之前完成所有动作
    private void startShowBubbleAnimator(final IconViewInterface target) {
        // Snapshot taken while the animators are built, before any of them mutates mLayoutParams;
        // these are the start values and the location saved for rollback.
        final int edge = target.getEdge();
        final int sourceX = mLayoutParams.x;
        final int sourceY = mLayoutParams.y;
        final int sourceWidth = mLayoutParams.width;
        final int sourceHeight = mLayoutParams.height;
        // The emerge animator computes its target point right here, not at start, using the
        // current orientation and screen width.
        Animator emergeAnimator = getEmergeAnimator(target, edge, sourceX, sourceY, sourceWidth, sourceHeight);
        // 气泡拉伸动画:0.5s
        ValueAnimator stretchAnimator = getStretchOrShrinkValueAnimator(target, mBubbleHeight, mBubbleWidth, true);

        // One linear interpolator is set on the whole set, so the child animators run linearly.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Saving the pre-show location here is what lets the later hide sequence return
                // the window to it.
                mBeforeLocation.x = sourceX;
                mBeforeLocation.y = sourceY;
                mIsAnimatorRunning = true;
                if (mCallback != null) {
                    mCallback.onBubbleShowStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimatorRunning = false;
                if (mCallback != null) {
                    mCallback.onBubbleShowCompleted();
                }
            }
        });
        // Emerge runs first; the stretch animator's own start listener then widens the window to
        // full bubble size before it reports widths.
        animatorSet.playSequentially(emergeAnimator, stretchAnimator);
        animatorSet.start();
    }

    /**
     * Builds the phase that turns the icon into a square of bubble height at the corrected
     * location; only the animated fraction is used, not the float values.
     */
    private Animator getEmergeAnimator(final IconViewInterface target, final int edge, final int sourceX, final int sourceY,
                                       final int sourceWidth, final int sourceHeight) {
        final Point point = new Point(sourceX, sourceY);
        final int screenWidth = ViewUtils.getScreenWindowWidth(getCurrentActivity());
        // point is corrected in place and becomes the end location of the slide.
        correctSourceLocation(edge, target, point, sourceWidth, sourceHeight, screenWidth); // location的x和y的矫正
        final ValueAnimator emergeAnimator = ValueAnimator.ofFloat(sourceWidth, mBubbleHeight);
        emergeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 当前View放大动画
                enlargeIconViewSize(target, animation, sourceWidth, sourceHeight, mBubbleHeight, mBubbleHeight, mLayoutParams);
                // 气泡背景边框变大动画
                if (target.getIconBall().getParent() instanceof View) {
                    // The ball's parent acts as the bubble frame and grows from mBubbleSourceSize
                    // to a mBubbleHeight square.
                    enlargeIconBallSize((View) target.getIconBall().getParent(), animation, mBubbleSourceSize, mBubbleSourceSize, mBubbleHeight, mBubbleHeight);
                }
                //  气泡球放大动画
                enlargeIconBallSize(target.getIconBall(), animation, mBubbleBallSourceSize, mBubbleBallSourceSize, mBubbleBallSize, mBubbleBallSize);
                // location动画
                modifyLocation(animation, point.x, point.y, edge, sourceX, sourceY, mLayoutParams);
                // One window update per frame, after size and position are both written.
                getWindowManager().updateViewLayout(target.getIconView(), mLayoutParams);
            }
        });
        emergeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Stops any view or layout animation already on the target before the window
                // starts changing.
                target.clearViewAnimation();
                target.clearIconLayoutAnimation();
            }
        });
        emergeAnimator.setDuration(IconViewConstants.TIME_EMERGE_BUBBLE);
        return emergeAnimator;
    }

    /**
     * Reached only through clearAnimator, and it does not check mIsAnimatorRunning, so it can
     * start while another sequence runs.
     */
    private void startHideBubbleAnimator(IconViewInterface target) {
        // 气泡拉伸动画:0.5s
        ValueAnimator stretchAnimator = getStretchOrShrinkValueAnimator(target, mBubbleWidth, mBubbleHeight, false);
        // 气泡缩进图标动画:0.4s
        Animator shrinkAnimator = getShrinkAnimator(target);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        // Width report first, then the shrink; the shrink's start listener re-expands the window
        // to full bubble size before its first frame.
        animatorSet.playSequentially(stretchAnimator, shrinkAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The stretch animator's own start listener also fires
                // onBubbleStretchOrShrinkStart, so the callback receives it twice when a hide
                // begins.
                mIsAnimatorRunning = true;
                if (mCallback != null) {
                    mCallback.onBubbleStretchOrShrinkStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimatorRunning = false;
                if (mCallback != null) {
                    mCallback.onBubbleHideCompleted();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * This animator leaves the window alone on each frame; it only hands the interpolated int to
     * the callback, for example from mBubbleHeight up to mBubbleWidth on show and the reverse on
     * hide.
     */
    private ValueAnimator getStretchOrShrinkValueAnimator(final IconViewInterface target, final int sourceWidth, final int targetWidth,
                                                          final boolean isStretch) {
        ValueAnimator stretchAnimator = ValueAnimator.ofInt(sourceWidth, targetWidth);
        stretchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt values arrive boxed as Integer, hence the cast.
                int lineWidth = (Integer) animation.getAnimatedValue();
                if (mCallback != null) {
                    mCallback.onBubbleStretchingOrShrinking(lineWidth);
                }
            }
        });

        stretchAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mCallback != null) {
                    mCallback.onBubbleStretchOrShrinkStart();
                }
                // 拉伸时先把窗口撑到气泡的完整尺寸
                if (isStretch) {
                    // Set before the first width report, so the window is already wide enough for
                    // the largest width the callback will be given.
                    mLayoutParams.width = mBubbleWidth;
                    mLayoutParams.height = mBubbleHeight;
                    getWindowManager().updateViewLayout(target.getIconView(), mLayoutParams);
                }
            }
        });
        stretchAnimator.setDuration(IconViewConstants.TIME_STRETCH_BUBBLE);
        return stretchAnimator;
    }

    /**
     * Start position is read when the hide sequence is built; the stretch phase before it does not
     * move the window, so the value still holds at run time.
     */
    private Animator getShrinkAnimator(final IconViewInterface target) {
        final int sourceX = mLayoutParams.x;
        final int sourceY = mLayoutParams.y;
        // Only the fraction of this animator drives the listeners below; the int range itself is
        // not read.
        ValueAnimator shrinkAnimator = ValueAnimator.ofInt(mBubbleHeight, target.getLayoutViewWidth());
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //  气泡球缩小动画
                enlargeIconBallSize(target.getIconBall(), animation, mBubbleBallSize, mBubbleBallSize, mBubbleBallSourceSize, mBubbleBallSourceSize);
                //气泡背景边框变小动画
                if (target.getIconBall().getParent() instanceof View) {
                    enlargeIconBallSize((View) target.getIconBall().getParent(), animation, mBubbleHeight, mBubbleHeight, mBubbleSourceSize, mBubbleSourceSize);
                }
                // 当前View缩小动画
                enlargeIconViewSize(target, animation, mBubbleHeight, mBubbleHeight, mBubbleSourceSize, mBubbleSourceSize, mLayoutParams);
                // location动画,使位置恢复到显示气泡前的位置
                rollbackLocation(animation, sourceX, sourceY, mLayoutParams);
                getWindowManager().updateViewLayout(target.getIconView(), mLayoutParams);
            }
        });
        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Restores full bubble size first; at fraction 0 the first frame then sets it to
                // mBubbleHeight squared.
                mLayoutParams.width = mBubbleWidth;
                mLayoutParams.height = mBubbleHeight;
                getWindowManager().updateViewLayout(target.getIconView(), mLayoutParams);
                if (mCallback != null) {
                    mCallback.onBubbleStretchOrShrinkEnd();
                }
            }
        });
        // Duration in milliseconds.
        shrinkAnimator.setDuration(400L);
        return shrinkAnimator;
    }

    /**
     * Linear slide from the current spot back to mBeforeLocation; e.g. sourceX 460, saved x 900,
     * fraction 0.5 gives 460 + 440 * 0.5 = 680, with the cast truncating toward zero.
     */
    private void rollbackLocation(ValueAnimator animation, int sourceX, int sourceY, WindowManager.LayoutParams layoutParams) {
        float dx = (mBeforeLocation.x - sourceX) * animation.getAnimatedFraction();
        float dy = (mBeforeLocation.y - sourceY) * animation.getAnimatedFraction();
        layoutParams.x = (int) (sourceX + dx);
        layoutParams.y = (int) (sourceY + dy);
    }

    /**
     * Orientations other than landscape and portrait leave point untouched, so the emerge phase
     * only resizes in place.
     */
    private void correctSourceLocation(int edge, IconViewInterface target, Point point, int sourceWidth, int sourceHeight, int screenWidth) {

        int ori = DeviceUtils.getOrientation(getCurrentActivity());
        //横屏
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            correctLandscapeLocation(edge, target, point, sourceWidth, sourceHeight, screenWidth);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            correctPortraitLocation(edge, target, point, sourceWidth, sourceHeight, screenWidth);
        }

    }

    /**
     * Edge 0 is left, 1 right, 2 top. Vertical centering: source height 120, bubble height 160
     * gives y + (60 - 80), so y moves up by 20.
     */
    private void correctPortraitLocation(int edge, IconViewInterface target, Point point, int sourceWidth, int sourceHeight, int screenWidth) {
        switch (edge) {
            case 0: // 左边
                point.x = mBubbleMargin;
                point.y = (int) (point.y + (sourceHeight / 2F - mBubbleHeight / 2F));

                break;
            case 1: // 右边
                // 放不下就放到可以放下的地方
                if (point.x + mBubbleWidth + mBubbleMargin > screenWidth) {
                    point.x = screenWidth - mBubbleMargin - mBubbleWidth;
                }

                point.y = (int) (point.y + (sourceHeight / 2F - mBubbleHeight / 2F));
                break;
            case 2: // 顶部
                // Without a touch strategy the top-edge point stays at the source, so the window
                // grows in place.
                if (target.getIconViewTouchStrategy() != null) {
                    // The point is first handed to the touch strategy, which may adjust it before
                    // the margin is added.
                    target.getIconViewTouchStrategy().forceCorrectLocation(target.getIconView(), point);
                    point.y += mBubbleMargin;

                    // 放不下就放到可以放下的地方
                    if (point.x + mBubbleWidth + mBubbleMargin > screenWidth) {
                        point.x = screenWidth - mBubbleMargin - mBubbleWidth;
                    } else {
                        // 偏移一半
                        point.x = (int) (point.x + (sourceWidth / 2F - mBubbleHeight / 2F));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * In landscape a right-edge bubble is always pinned to the right margin, and a top-edge bubble
     * is always placed at y = margin.
     */
    private void correctLandscapeLocation(int edge, IconViewInterface target, Point point, int sourceWidth, int sourceHeight, int screenWidth) {
        //横屏
        switch (edge) {
            case 0: // 左边
                if (target.getIconViewTouchStrategy() != null) {
                    target.getIconViewTouchStrategy().forceCorrectLocation(target.getIconView(), point);
                    // Clamped to 0 after the strategy's correction and before the margin is added,
                    // so the bubble starts exactly one margin from the left.
                    if (point.x < 0) {
                        point.x = 0;
                    }
                    point.x += mBubbleMargin;
                    point.y = (int) (point.y + (sourceHeight / 2F - mBubbleHeight / 2F));
                }
                break;
            case 1: // 右边
                // 贴着右边距显示
                point.x = screenWidth - mBubbleMargin - mBubbleWidth;
                point.y = (int) (point.y + (sourceHeight / 2F - mBubbleHeight / 2F));
                break;
            case 2: // 顶部
                // 横屏放不下就放到可以放下的地方
                if (point.x + mBubbleWidth + mBubbleMargin > screenWidth) {
                    point.x = screenWidth - mBubbleMargin - mBubbleWidth;
                } else {
                    // 偏移一半
                    point.x = (int) (point.x + (sourceWidth / 2F - mBubbleHeight / 2F));
                }
                point.y = mBubbleMargin;
                break;
            default:
                break;
        }
    }

    /**
     * 按动画进度计算窗口尺寸，写入layoutParams
     */
    private void enlargeIconViewSize(IconViewInterface target, ValueAnimator animation, int sourceWidth, int sourceHeight,
                                     int targetWidth, int targetHeight, WindowManager.LayoutParams layoutParams) {
        // Linear from source to target size by animated fraction; e.g. 120 to 160 at fraction 0.25
        // gives 130. It only writes the params, and the caller pushes them.
        float dWidth = (targetWidth - sourceWidth) * animation.getAnimatedFraction();
        float dHeight = (targetHeight - sourceHeight) * animation.getAnimatedFraction();
        int width = (int) (sourceWidth + dWidth);
        int height = (int) (sourceHeight + dHeight);
        layoutParams.width = width;
        layoutParams.height = height;
    }

    /**
     * Works both ways despite the name; the shrink phase passes final sizes smaller than current
     * ones. setLayoutParams is what triggers the relayout of the child view.
     */
    private void enlargeIconBallSize(View target, ValueAnimator animation, int currentWidth, int currentHeight, int finalWidth, int finalHeight) {
        float dWidth = (finalWidth - currentWidth) * animation.getAnimatedFraction();
        float dHeight = (finalHeight - currentHeight) * animation.getAnimatedFraction();
        int width = (int) (currentWidth + dWidth);
        int height = (int) (currentHeight + dHeight);

        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        Logger.d(TAG, "width : " + layoutParams.width + " , height : " + layoutParams.height);
        target.setLayoutParams(layoutParams);
    }

    private void modifyLocation(ValueAnimator animation, int finalX, int finalY, int edge, int sourceX, int sourceY,
                                WindowManager.LayoutParams layoutParams) {
        // Only edges 0 to 2 move the window; any other edge value leaves x and y where they are.
        if (edge == 0 || edge == 1 || edge == 2) {
            float dx = (finalX - sourceX) * animation.getAnimatedFraction();
            float dy = (finalY - sourceY) * animation.getAnimatedFraction();
            int x = (int) (sourceX + dx);
            int y = (int) (sourceY + dy);
            layoutParams.x = x;
            layoutParams.y = y;
        }
    }

    /**
     * Clearing means playing the hide sequence, not cancelling the running animators.
     */
    @Override
    public void clearAnimator(IconViewInterface target) {
        startHideBubbleAnimator(target);
    }

    /**
     * Puts frame and ball back to their source sizes without animation. The window's mLayoutParams
     * are not touched, and setLayoutParams is not called here, so no layout request is made.
     */
    @Override
    public void reset(IconViewInterface target) {

        ViewParent parent = target.getIconBall().getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup.LayoutParams lp = ((ViewGroup) parent).getLayoutParams();
            lp.height = lp.width = mBubbleSourceSize;
        }

        // 气泡球
        ViewGroup.LayoutParams layoutParams = target.getIconBall().getLayoutParams();
        layoutParams.height = layoutParams.width = mBubbleBallSourceSize;
    }

    @Override
    public boolean isAnimatorRunning() {
        return mIsAnimatorRunning;
    }

    /**
     * Looked up on every call, so screen width, orientation and window manager follow whichever
     * activity YSDKSystem holds at that moment.
     */
    private Activity getCurrentActivity() {
        return YSDKSystem.getInstance().getActivity();
    }

    private WindowManager getWindowManager() {
        return getCurrentActivity().getWindowManager();
    }

}
