/*
 * Builds a debug panel in code with two titled sections, one showing the current domain and one
 * showing debug info. Its buttons switch to the formal or test domain, clear the config, copy the
 * info and remove the debug icon. Every action and the window manager come from the
 * DebugViewManager singleton; this view only routes a click to the matching manager method, logs
 * the domain and detaches itself. Labels are looked up by resource name, so a missing string shows
 * the name itself. showDebugConfigView refreshes the texts and attaches the view at most once.
 */
package com.tencent.ysdk.shell.module.debug.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.debug.DebugViewManager;

/**
 * 调试配置界面: 切换正式/测试域名, 清除配置, 查看和复制调试信息, 移除调试图标。
 * 每个按钮执行后关闭界面。
 */
public class DebugConfigView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "YSDK_DEBUG";

    private final TextView mDomainText;
    private final TextView mInfoText;
    private final Button mFormalBtn;
    private final Button mTestBtn;
    private final Button mClearBtn;
    private final Button mCopyBtn;
    private final Button mRemoveIconBtn;

    /**
     * The order of the calls is the order on screen, because title() results are added here while
     * button() adds its own result as it is built.
     */
    public DebugConfigView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xEEFFFFFF);
        int padding = ViewUtils.dip2px(context, 16);
        setPadding(padding, padding, padding, padding);

        addView(title(context, "ysdk_debug_domain_title"));
        mDomainText = new TextView(context);
        mDomainText.setTextColor(Color.DKGRAY);
        addView(mDomainText);
        mFormalBtn = button(context, "ysdk_debug_switch_formal");
        mTestBtn = button(context, "ysdk_debug_switch_test");
        mClearBtn = button(context, "ysdk_debug_clear_config");
        addView(title(context, "ysdk_debug_info_title"));
        mInfoText = new TextView(context);
        mInfoText.setTextColor(Color.DKGRAY);
        addView(mInfoText);
        mCopyBtn = button(context, "ysdk_debug_copy_info");
        mRemoveIconBtn = button(context, "ysdk_debug_remove_debug_icon");
    }

    /**
     * The texts are refreshed before the parent check, so calling this while the panel is open
     * still updates the domain and info shown.
     */
    public void showDebugConfigView() {
        DebugViewManager manager = DebugViewManager.getInstance();
        mDomainText.setText(getString(getContext(), "ysdk_debug_domain_description") + manager.getDomain());
        mInfoText.setText(manager.getDebugInfo());
        // A view that already has a parent is already in the window manager, and adding it again
        // would fail, so the method returns after the refresh.
        if (getParent() != null) {
            return;
        }
        // No flags are set, so the panel keeps the default focusable, touch-modal behaviour and
        // takes input while it is shown.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        manager.getWindowManager().addView(this, params);
    }

    /**
     * The parent check makes closing harmless when the panel is not attached.
     */
    private void closeDebugConfigView() {
        if (getParent() != null) {
            DebugViewManager.getInstance().getWindowManager().removeView(this);
        }
    }

    /**
     * Buttons are told apart by identity against the stored fields. Any click, including one that
     * matches no branch, logs the domain and closes the panel.
     */
    @Override
    public void onClick(View v) {
        DebugViewManager manager = DebugViewManager.getInstance();
        if (v == mFormalBtn) {
            manager.switchToFormalDomain();
        } else if (v == mTestBtn) {
            manager.switchToTestDomain();
        } else if (v == mClearBtn) {
            manager.clearConfig();
        } else if (v == mCopyBtn) {
            // Copies the same debug text shown in mInfoText, then reuses the copy button's label
            // as the toast message.
            manager.setClipBoard(manager.getDebugInfo());
            Toast.makeText(getContext(), getString(getContext(), "ysdk_debug_copy_info"), Toast.LENGTH_SHORT).show();
        } else if (v == mRemoveIconBtn) {
            manager.closeDebugIconView();
        }
        Logger.d(TAG, "domain now " + manager.getDomain());
        closeDebugConfigView();
    }

    /**
     * Unlike button(), this returns the label without adding it, so the caller decides where it
     * goes.
     */
    private TextView title(Context context, String name) {
        TextView title = new TextView(context);
        title.setText(getString(context, name));
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        return title;
    }

    /**
     * Adds itself to this layout and registers this view as its click listener, so every button
     * routes to onClick.
     */
    private Button button(Context context, String name) {
        Button button = new Button(context);
        button.setText(getString(context, name));
        button.setOnClickListener(this);
        addView(button);
        return button;
    }

    /** 按名字取字符串资源, 找不到时为名字本身 */
    static String getString(Context context, String name) {
        // getIdentifier returns 0 when no string resource has that name, so, for example, a
        // missing "ysdk_debug_copy_info" makes the label read "ysdk_debug_copy_info".
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
