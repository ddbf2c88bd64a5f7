/*
 * Round, semi-transparent blue label pinned to the top-left of the game window that opens the
 * debug config panel when tapped. It uses the same resource-name lookup as DebugConfigView for its
 * text, and it is added to and removed from the DebugViewManager's window manager. Showing is
 * skipped while the view already has a parent, and closing is skipped while it has none, so both
 * calls can be repeated.
 */
package com.tencent.ysdk.shell.module.debug.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.debug.DebugViewManager;

/**
 * 调试悬浮图标: 显示在游戏窗口左上角, 点击打开调试配置界面
 */
public class DebugIconView extends TextView implements View.OnClickListener {
    private static final String TAG = "YSDK_DEBUG";
    /**
     * Both width and height use this dp value, converted to pixels when shown, so the oval
     * background draws as a circle.
     */
    private static final int ICON_SIZE_DP = 48;

    public DebugIconView(Context context) {
        super(context);
        setText(DebugConfigView.getString(context, "ysdk_debug_icon_name"));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xCC3366FF);
        setBackground(bg);
        setOnClickListener(this);
    }

    public void showDebugIconView() {
        if (getParent() != null) {
            return;
        }
        int size = ViewUtils.dip2px(getContext(), ICON_SIZE_DP);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        params.width = size;
        params.height = size;
        // FLAG_NOT_FOCUSABLE keeps keyboard focus with the game. FLAG_NOT_TOUCH_MODAL lets touches
        // outside the 48dp square pass through to the game window.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.START | Gravity.TOP;
        DebugViewManager.getInstance().getWindowManager().addView(this, params);
        Logger.d(TAG, "debug icon shown");
    }

    public void closeDebugIconView() {
        if (getParent() != null) {
            DebugViewManager.getInstance().getWindowManager().removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The manager opens the panel, so this view needs no reference to DebugConfigView.
        DebugViewManager.getInstance().showDebugConfigView();
    }
}
