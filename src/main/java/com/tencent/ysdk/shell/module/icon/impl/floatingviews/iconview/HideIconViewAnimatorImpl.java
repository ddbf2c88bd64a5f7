/*
 * Slides the floating icon's window part of the way past a screen edge by animating the x or y of
 * shared WindowManager.LayoutParams and pushing each step through the activity's WindowManager.
 * startValueAnimatorByEdge computes an offset of half the icon's measured width or height and
 * records the position when the animation starts. It blocks new animations until the current one
 * ends. clearAnimator puts the window back at that recorded position, but only while no animation
 * is running.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

public class HideIconViewAnimatorImpl implements IHideIconViewAnimator {

    /**
     * Share of the icon's width or height moved past the edge; with a 100-pixel-wide icon the
     * window shifts 50 pixels.
     */
    private static final float ANIMATOR_FRACTION = 0.5f;
    private static final long TIME_SHOW_HIDE_ICON = 300;
    private static final String TAG = "HideIconViewAnimator";
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Position recorded at animation start and restored by clearAnimator; it is (0, 0) until the
     * first animation starts.
     */
    private Point mBeforeLocation = new Point();
    private boolean mIsAnimatorRunning = false;

    public HideIconViewAnimatorImpl(WindowManager.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
    }

    public void startValueAnimatorByEdge(final int edge, final IconViewInterface target) {
        // A call during a running animation is ignored, not queued.
        if (mIsAnimatorRunning) {
            return;
        }
        if (target != null) {
            mIsAnimatorRunning = true;
            final int width = target.getIconView().getMeasuredWidth();
            final int height = target.getIconView().getMeasuredHeight();
            final float val = getAnimatorVal(edge, width, height);
            // Skips the animation when either coordinate already equals the offset, and resets the
            // running flag so later calls still work.
            if (mLayoutParams.x == (int) val || mLayoutParams.y == (int) val) {
                Logger.d(TAG, "don't need to move to edge");
                mIsAnimatorRunning = false;
                return;
            }
            final int sourceX = mLayoutParams.x;
            final int sourceY = mLayoutParams.y;

            // A float animator given a single value runs from 0 to val, so each update yields the
            // offset so far, which is added to the start position rather than used as an absolute
            // position.
            ValueAnimator animator = ValueAnimator.ofFloat(val);
            // Replaces all window flags; FLAG_LAYOUT_NO_LIMITS lets the window extend past the
            // screen, and the other two keep it from taking focus or catching touches outside it.
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Errors from updating the layout are logged for that frame and do not stop
                    // the animator.
                    try {
                        updateLocation(sourceX, sourceY, edge, target, animation);
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mBeforeLocation.x = mLayoutParams.x;
                    mBeforeLocation.y = mLayoutParams.y;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // onAnimationEnd also runs after a cancel, so the running flag is cleared
                    // either way.
                    mIsAnimatorRunning = false;
                }
            });
            animator.setDuration(TIME_SHOW_HIDE_ICON);
            animator.start();
        }
    }

    private void updateLocation(int sourceX, int sourceY, int edge, IconViewInterface target, ValueAnimator animation) {
        Object val = animation.getAnimatedValue();
        if (!(val instanceof Float)) {
            Logger.d(TAG, "animator update val error");
            return;
        }

        // Starts from the position captured before the animation on every frame, so a 300 ms run
        // toward edge 1 on a 100-pixel-wide icon moves x from sourceX to sourceX + 50.
        int x = sourceX;
        int y = sourceY;

        // edges 0 and 1 move horizontally, edges 2 and 3 move vertically
        if ((edge == 0 || edge == 1)) {
            x = (int) (x + (Float) val);
        } else if ((edge == 3
                || edge == 2)) {
            y = (int) (y + (Float) val);
        }

        mLayoutParams.x = x;
        mLayoutParams.y = y;
        getWindowManager().updateViewLayout(target.getIconView(), mLayoutParams);
    }

    public void clearAnimator(View target) {
        Logger.d(TAG, "clearAnimator");
        try {
            // Restoring during a slide would conflict with the animator's updates, so nothing
            // happens until the animation ends.
            if (mIsAnimatorRunning) {
                return;
            }
            mLayoutParams.x = mBeforeLocation.x;
            mLayoutParams.y = mBeforeLocation.y;
            getWindowManager().updateViewLayout(target, mLayoutParams);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    public boolean isAnimatorRunning() {
        return mIsAnimatorRunning;
    }


    private float getAnimatorVal(int edge, int width, int height) {
        float val;
        // Edges 1 and 3 give positive offsets, edge 2 a negative vertical one, and 0 or any other
        // value a negative horizontal one; for a 100x80 icon the values are 50, 40, -40 and -50.
        switch (edge) {
            case 1:
                val = width * ANIMATOR_FRACTION;
                break;
            case 2:
                val = -height * ANIMATOR_FRACTION;
                break;
            case 3:
                val = height * ANIMATOR_FRACTION;
                break;
            default:
                val = -width * ANIMATOR_FRACTION;
                break;
        }
        return val;
    }

    /**
     * Looks up the window manager from the current activity on each call.
     */
    private WindowManager getWindowManager() {
        return YSDKSystem.getInstance().getActivity().getWindowManager();
    }
}
