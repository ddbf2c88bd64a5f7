/*
 * Wraps a floating IconView in a FrameLayout that can grow a pill-shaped bubble with a one-line
 * message beside the icon. The bubble's width is not computed here. An IShowIconBubbleAnimator,
 * set through setShowIconBubbleAnimator, reports the width through the callback methods, and
 * onDraw paints a rounded rectangle that wide. When the show completes, a delayed task asks the
 * animator to clear the bubble. When the hide completes, the wrapper resets the animator, goes
 * back to normal mode and has IconManager reset and show the icon window. The other
 * IconViewInterface methods pass through to the wrapped icon, except getIconView and
 * getCurrentIconViewMode, which answer for the wrapper itself.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;

/**
 * 带消息气泡的icon：包着一个IconView，气泡从icon里拉伸出来显示消息，一段时间后收回
 */
public class IconViewBubbleWrapper extends FrameLayout implements IconViewInterface,
        IShowIconBubbleAnimator.OnShowHideBubbleCallback {

    /**
     * Returned by getCurrentIconViewMode; 0 matches the interface's "normal size" value.
     */
    private static final int MODE_NORMAL = 0;
    /**
     * Set when a bubble show starts and kept until the hide completes.
     */
    private static final int MODE_BUBBLE = 1;

    private IconView mIconView;
    private IShowIconBubbleAnimator mShowIconBubbleAnimator;
    private TextView mMsgView;
    /**
     * Fill of the bubble; mRectPaint below draws its outline.
     */
    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mBubbleRect = new RectF();
    // 当前气泡宽度，0 为没有气泡
    private int mLineWidth = 0;
    private int mMode = MODE_NORMAL;

    /**
     * Ends a shown bubble by clearing the animator on this wrapper; the animator then reports the
     * hide through the callbacks.
     */
    private Runnable mHideBubbleTask = new Runnable() {
        @Override
        public void run() {
            mShowIconBubbleAnimator.clearAnimator(IconViewBubbleWrapper.this);
        }
    };

    public IconViewBubbleWrapper(Context context, IconView iconView) {
        super(context);
        mIconView = iconView;
        // A ViewGroup skips onDraw by default, so without this the bubble would never be painted.
        setWillNotDraw(false);
        mBackgroundPaint.setColor(IconViewConstants.BACKGROUND_COLOR);
        mRectPaint.setColor(IconViewConstants.BACKGROUND_RECT_COLOR);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(ViewUtils.dip2px(context, IconViewConstants.MASK_STOKE_WIDTH));

        // The icon sits at the left edge, vertically centred, so the bubble grows rightward from
        // under it.
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        mMsgView = new TextView(context);
        mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, IconViewConstants.MSG_TEXT_SIZE_SP);
        mMsgView.setTextColor(IconViewConstants.ICON_VIEW_MSG_TEXT_COLOR);
        mMsgView.setSingleLine(true);
        mMsgView.setEllipsize(TextUtils.TruncateAt.END);
        // Stays hidden until the animator starts stretching the bubble, and is hidden again when
        // that ends.
        mMsgView.setVisibility(GONE);
        LayoutParams msgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        msgParams.leftMargin = ViewUtils.dip2px(context, IconViewConstants.MSG_LEFT_MARGIN_DP);
        msgParams.rightMargin = ViewUtils.dip2px(context, IconViewConstants.MSG_RIGHT_MARGIN_DP);
        msgParams.topMargin = ViewUtils.dip2px(context, IconViewConstants.MSG_TOP_MARGIN_DP);
        addView(mMsgView, msgParams);
    }

    /**
     * Must be called before showBubble, which does nothing without an animator; it also registers
     * this wrapper for the animator's callbacks.
     */
    public void setShowIconBubbleAnimator(IShowIconBubbleAnimator animator) {
        mShowIconBubbleAnimator = animator;
        animator.setOnShowHideBubbleCallback(this);
    }

    /**
     * 气泡显示消息的关闭后动作文字
     */
    public void showBubble(MsgItem msgItem) {
        if (mShowIconBubbleAnimator == null || msgItem == null || msgItem.getMsgAction() == null) {
            return;
        }
        // Drops a hide still pending from an earlier bubble, so it cannot cut the new one short.
        removeCallbacks(mHideBubbleTask);
        mShowIconBubbleAnimator.showBubbleAndMsg(this, msgItem.getMsgAction().getText());
    }

    public void setIconViewMsg(String msg) {
        mMsgView.setText(msg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of 0 means no bubble. The radius is half the height, so the ends are
        // semicircles: at height 40 and width 200 the radius is 20. Because a ViewGroup draws its
        // children after onDraw, the bubble lies behind the icon and the text. The outline is
        // drawn after the fill so it stays visible.
        if (mLineWidth > 0) {
            float radius = getHeight() / 2f;
            mBubbleRect.set(0, 0, mLineWidth, getHeight());
            canvas.drawRoundRect(mBubbleRect, radius, radius, mBackgroundPaint);
            canvas.drawRoundRect(mBubbleRect, radius, radius, mRectPaint);
        }
    }

    @Override
    public void onBubbleShowStart() {
        mMode = MODE_BUBBLE;
    }

    @Override
    public void onBubbleShowCompleted() {
        // The bubble stays fully shown for HIDE_BUBBLE_TASK_DELAY before mHideBubbleTask runs.
        postDelayed(mHideBubbleTask, IconViewConstants.HIDE_BUBBLE_TASK_DELAY);
    }

    @Override
    public void onBubbleStretchOrShrinkStart() {
        mMsgView.setVisibility(VISIBLE);
    }

    @Override
    public void onBubbleStretchingOrShrinking(int lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    @Override
    public void onBubbleStretchOrShrinkEnd() {
        // Resetting the width to 0 stops onDraw from painting the bubble.
        mLineWidth = 0;
        mMsgView.setVisibility(GONE);
        invalidate();
    }

    /**
     * 气泡收回后icon恢复原尺寸，回到显示气泡前的位置
     */
    @Override
    public void onBubbleHideCompleted() {
        // The animator is reset before the mode goes back to normal and IconManager restores the
        // icon window.
        mShowIconBubbleAnimator.reset(this);
        mMode = MODE_NORMAL;
        IconManager.getInstance().resetAndShowIconWindow();
    }

    @Override
    public View getIconView() {
        // The wrapper, not the inner icon, is the view added to the window.
        return this;
    }

    @Override
    public View getIconBall() {
        return mIconView.getIconBall();
    }

    @Override
    public void clearViewAnimation() {
        clearAnimation();
        mIconView.clearViewAnimation();
    }

    @Override
    public void clearIconLayoutAnimation() {
        mIconView.clearIconLayoutAnimation();
    }

    @Override
    public void updateViewContent(boolean isShowRed) {
        mIconView.updateViewContent(isShowRed);
    }

    @Override
    public void startHideIcon(boolean needDelay, IconViewInterface target) {
        mIconView.startHideIcon(needDelay, target);
    }

    @Override
    public void startShadowIcon() {
        mIconView.startShadowIcon();
    }

    @Override
    public void setEdge(int edge) {
        mIconView.setEdge(edge);
    }

    @Override
    public int getEdge() {
        return mIconView.getEdge();
    }

    @Override
    public int getCurrentIconViewMode() {
        // Reports the wrapper's own bubble mode, not the inner icon's.
        return mMode;
    }

    @Override
    public int getLayoutViewWidth() {
        return mIconView.getLayoutViewWidth();
    }

    @Override
    public int getLayoutViewHeight() {
        return mIconView.getLayoutViewHeight();
    }

    @Override
    public void updateIconImage(Bitmap bitmap) {
        mIconView.updateIconImage(bitmap);
    }

    @Override
    public void setHideIconViewAnimator(IHideIconViewAnimator animator) {
        mIconView.setHideIconViewAnimator(animator);
    }

    @Override
    public IconViewTouchStrategy getIconViewTouchStrategy() {
        return mIconView.getIconViewTouchStrategy();
    }
}
