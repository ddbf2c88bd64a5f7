/*
 * Shows one message on the current activity as a popup, a tips bar, a toast or a web page. Layouts
 * are inflated from the plugin context and added to the activity's WindowManager. Each exit path,
 * whether the close button, a button tap, a tips timeout or a browser close, removes the view
 * before notifying the listener, so the presenter decides what follows. Banner images download on
 * a worker thread and are set back on the UI thread.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.net.URL;

/**
 * Shows one message on the current activity: a popup, a tips bar, a toast or a web page. Must be
 * called on the UI thread; clicks and closes go to the listener.
 */
public class MsgBoxView {
    private static final String TAG = MsgBoxModule.TAG;

    private static final String UI_LAYOUT_POP_WINDOW = "com_tencent_ysdk_msgbox_popwindow_view";
    private static final String UI_ID_POP_TITLE = "com_tencent_ysdk_icon_forcepop_title";
    private static final String UI_ID_POP_CONTENT = "com_tencent_ysdk_icon_forcepop_content";
    private static final String UI_ID_POP_BANNER = "com_tencent_ysdk_icon_forcepop_banner";
    private static final String UI_ID_POP_BUTTON = "com_tencent_ysdk_icon_forcepop_button";
    private static final String UI_ID_POP_CLOSE = "com_tencent_ysdk_icon_forcepop_xx";

    private static final String UI_LAYOUT_TIPS = "com_tencent_ysdk_msgbox_tips_view";
    private static final String UI_ID_TIPS_TITLE = "ysdk_msg_box_tips_title";
    private static final String UI_ID_TIPS_MSG = "ysdk_msg_box_tips_msg";
    private static final String UI_ID_TIPS_ICON = "ysdk_msg_box_tips_icon";
    private static final String UI_ID_TIPS_BUTTON = "ysdk_msg_box_tips_button";

    /**
     * onMsgClick is called after a button tap has removed the view; onMsgClose is called when the
     * message is dismissed without a button tap.
     */
    public interface OnMsgViewListener {
        void onMsgClick(MsgItem msgItem);

        void onMsgClose(MsgItem msgItem);
    }

    /**
     * May stay null; every callback site checks it first.
     */
    private OnMsgViewListener mListener;

    public MsgBoxView() {
    }

    public void setOnMsgViewListener(OnMsgViewListener listener) {
        mListener = listener;
    }

    /**
     * 弹窗：标题、内容、背景图和按钮，按钮和关闭都会关掉弹窗
     */
    public void showPopWindow(final MsgItem msgItem) {
        // Resources come from the plugin context, but the window is the activity's.
        final View view = View.inflate(getContext(), Res.layout(UI_LAYOUT_POP_WINDOW), null);
        ((TextView) view.findViewById(Res.id(UI_ID_POP_TITLE))).setText(msgItem.getTitle());
        ((TextView) view.findViewById(Res.id(UI_ID_POP_CONTENT))).setText(msgItem.getText());
        loadImage(view.findViewById(Res.id(UI_ID_POP_BANNER)), msgItem.getBgPicUrl());
        TextView button = view.findViewById(Res.id(UI_ID_POP_BUTTON));
        // With no button text the button is hidden and the popup can only be closed with the close
        // control.
        setButton(button, view, msgItem);
        view.findViewById(Res.id(UI_ID_POP_CLOSE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is removed before the listener is told, so the listener never sees a
                // visible popup.
                removeView(view);
                if (mListener != null) {
                    mListener.onMsgClose(msgItem);
                }
            }
        });

        WindowManager.LayoutParams params = getLayoutParams(Gravity.CENTER);
        // Assigning the flags replaces all others. The popup is therefore focusable and
        // touch-modal, and takes all touches until it closes, while the content behind it is
        // dimmed to half.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        addView(view, params);
    }

    /**
     * 顶部的提示条，不挡住游戏操作；有展示时长时到时自动关闭
     */
    public void showTips(final MsgItem msgItem) {
        final View view = View.inflate(getContext(), Res.layout(UI_LAYOUT_TIPS), null);
        ((TextView) view.findViewById(Res.id(UI_ID_TIPS_TITLE))).setText(msgItem.getTitle());
        ((TextView) view.findViewById(Res.id(UI_ID_TIPS_MSG))).setText(msgItem.getText());
        loadImage(view.findViewById(Res.id(UI_ID_TIPS_ICON)), msgItem.getBgPicUrl());
        TextView button = view.findViewById(Res.id(UI_ID_TIPS_BUTTON));
        setButton(button, view, msgItem);

        WindowManager.LayoutParams params = getLayoutParams(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The game keeps key focus, and touches outside the bar still reach it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        addView(view, params);

        // The duration is in seconds: 5 gives a 5000 ms delay. The parent check skips a bar
        // already removed by its button, so the close is not reported after a click.
        if (msgItem.getDuration() > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view.getParent() != null) {
                        removeView(view);
                        if (mListener != null) {
                            mListener.onMsgClose(msgItem);
                        }
                    }
                }
            }, msgItem.getDuration() * 1000L);
        }
    }

    public void showToast(MsgItem msgItem) {
        // An empty title gives just the text; otherwise the title and the text are shown on two
        // lines.
        String text = TextUtils.isEmpty(msgItem.getTitle()) ? msgItem.getText() : msgItem.getTitle() + "\n" + msgItem.getText();
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * 在消息专用的浏览器中打开url，页面关闭时通知关闭
     */
    public void showH5(final MsgItem msgItem, String url) {
        final YSDKWebBrowser browser = YSDKWebBrowserManager.getInstance(YSDKWebBrowserManager.PUSH_MSG_WEBVIEW_TYPE,
                getActivity(), 0, 0);
        browser.setScene(YSDKWebBrowser.BrowserScene.NORMAL);
        browser.regOnBrowserStateChangeListener(new YSDKWebBrowser.OnBrowserStateChangeListener() {
            @Override
            public void onPageStart() {
            }

            @Override
            public void onPageFinish() {
            }

            @Override
            public void onClose() {
                // Unregistering keeps a later close of this browser from reporting this message
                // again.
                browser.regOnBrowserStateChangeListener(null);
                if (mListener != null) {
                    mListener.onMsgClose(msgItem);
                }
            }
        });
        browser.loadURL(url);
        browser.setVisibility(View.VISIBLE);
    }

    /**
     * The button closes its parent view and reports a click, not a close.
     */
    private void setButton(TextView button, final View parent, final MsgItem msgItem) {
        if (TextUtils.isEmpty(msgItem.getPushButtonText())) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(msgItem.getPushButtonText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(parent);
                if (mListener != null) {
                    mListener.onMsgClick(msgItem);
                }
            }
        });
    }

    /**
     * 没有图片链接或下载失败时保留布局里的占位图
     */
    private void loadImage(final ImageView imageView, final String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        // The download runs off the UI thread. A null decode or any exception leaves the
        // placeholder, and only the final setImageBitmap call runs on the UI thread.
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = BitmapFactory.decodeStream(new URL(picUrl).openStream());
                    if (bitmap == null) {
                        return;
                    }
                    YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            }
        });
    }

    private WindowManager.LayoutParams getLayoutParams(int gravity) {
        // A panel window attached to the activity's window, sized to its content; the translucent
        // format lets rounded or clear parts of the layout show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = gravity;
        return params;
    }

    private void addView(View view, WindowManager.LayoutParams params) {
        // A failed add is only logged, so the message is not shown and no callback follows.
        try {
            getActivity().getWindowManager().addView(view, params);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    private void removeView(View view) {
        try {
            // The parent check means removing a view twice does nothing.
            if (view.getParent() != null) {
                getActivity().getWindowManager().removeView(view);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    private Context getContext() {
        return YSDKSystem.getInstance().getPluginContext();
    }

    private Activity getActivity() {
        return YSDKSystem.getInstance().getActivity();
    }
}
