/*
 * Shows a confirmation popup when the floating icon is being closed and records the user's answer
 * per login open_id through IconViewStorageHelper. showNoMoreTipsWindow returns early once the
 * no-tip mode is saved. Otherwise it shows or hides the no-more-tips checkbox by the stored close
 * count and adds the popup as an application panel window. Each button calls its
 * OnIconCloseTipClickCallback method, removes the popup, saves the no-tip mode when the checkbox
 * is checked and reports a stat event built by getCommonMap; only the keep-icon button also has
 * IconManager reset and show the icon window.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconCloseView {

    private static final String TAG = "IconCloseView";

    private static final String UI_LAYOUT_ICON_POP_WINDOW = "com_tencent_ysdk_icon_close_pop_view";

    private static final String UI_ID_ICON_POP_CLOSE_BUTTON = "com_tencent_ysdk_icon_close_still_close";
    private static final String UI_ID_ICON_POP_NOT_CLOSE_BUTTON = "com_tencent_ysdk_icon_close_not_close";
    private static final String UI_ID_ICON_POP_NO_MORE_TIPS = "com_tencent_ysdk_icon_close_no_more_tips";

    /**
     * Values stored as the per-user tip mode; once ICON_CLOSE_NO_TIP is saved,
     * showNoMoreTipsWindow no longer shows the popup.
     */
    private static final int ICON_CLOSE_NEED_TIP = 0;
    private static final int ICON_CLOSE_NO_TIP = 1;
    /**
     * Close-count threshold for the checkbox: showNoMoreTipsWindow shows it only when the count is
     * above 3, getCommonMap when it is 3 or more.
     */
    private static final int ICON_CLOSE_TIP_MAX_SHOW_TIME = 3;

    private static final int UNDEFINED = -1;

    private WindowManager mWindowManager;
    private View mIconClosePopWindowView;
    private TextView mCloseIconButton;
    private TextView mNotCloseIconButton;
    private CheckBox mNoMoreTipsBox;
    private Context mContext;
    private OnIconCloseTipClickCallback mCallback;

    /**
     * Builds the popup view and its listeners at once; nothing is shown until
     * showNoMoreTipsWindow.
     */
    public IconCloseView(Context context, OnIconCloseTipClickCallback callback) {
        mContext = context;
        mCallback = callback;
        initIconView();
    }

    private void initIconView() {
        if (mIconClosePopWindowView == null) {
            // Inflated with no parent, so the view can later be added directly to the
            // WindowManager as its own window.
            mIconClosePopWindowView = View.inflate(mContext, Res.layout(UI_LAYOUT_ICON_POP_WINDOW), null);
        }
        if (mCloseIconButton == null) {
            mCloseIconButton = mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_CLOSE_BUTTON));
        }
        if (mNotCloseIconButton == null) {
            mNotCloseIconButton = mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_NOT_CLOSE_BUTTON));
        }
        if (mNoMoreTipsBox == null) {
            mNoMoreTipsBox = mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_NO_MORE_TIPS));
        }
        initListener();
    }

    //初始化监听器
    private void initListener() {

        mCloseIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from the click handlers are reported through StatHelper and logged,
                // so they do not propagate out of the click listener.
                try {
                    handleCloseBtnClick();
                } catch (Exception e) {
                    StatHelper.reportStatError(null, e);
                    Logger.e(TAG, e);
                }

            }
        });

        mNotCloseIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    handleNotCloseBtnClick();
                } catch (Exception e) {
                    StatHelper.reportStatError(null, e);
                    Logger.e(TAG, e);
                }

            }
        });

        mNoMoreTipsBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    int iconCloseCount = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
                    Map<String, String> map = getCommonMap(iconCloseCount);
                    map.put("chooseNoTips", String.valueOf(isChecked));
                } catch (Exception e) {
                    StatHelper.reportStatError(null, e);
                    Logger.e(TAG, e);
                }
            }

        });
    }

    /**
     * Runs the callback first, then removes the popup if attached and has the icon window reset
     * and shown; unlike the close button it leaves the stored close count unchanged.
     */
    private void handleNotCloseBtnClick() {
        try {
            if (mCallback != null) {
                mCallback.onNoCloseClick();
            }

            int iconCloseCount = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);

            Map<String, String> map = getCommonMap(iconCloseCount);
            map.put("closeResult", "stillUse");

            // getParent is non-null only while the popup is attached to a window, so removeView is
            // not called on a detached view.
            ViewParent parentView = mIconClosePopWindowView.getParent();
            if (parentView != null) {
                WindowManager windowManager = (WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(mIconClosePopWindowView);
            }
            IconManager.getInstance().resetAndShowIconWindow();


            if (mNoMoreTipsBox != null && mNoMoreTipsBox.isChecked()) {
                IconViewStorageHelper.saveIconTipsMode(UserApi.getInstance().getLoginRecord().open_id, ICON_CLOSE_NO_TIP);
            }
            StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close", 0,
                    "icon close window close", map, System.currentTimeMillis(), true);
        } catch (Exception e) {
            // Any failure here, including one from the callback, is logged at debug level and
            // skips the remaining steps, so the stat event may not be sent.
            Logger.d(TAG, e.getLocalizedMessage());
        }
    }

    //点击了关闭悬浮泡泡
    private void handleCloseBtnClick() {
        // The callback runs before the count is read and the popup removed, so a callback that
        // throws skips the rest and the listener reports the error.
        if (mCallback != null) {
            mCallback.onCloseClick();
        }

        int iconCloseCount = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);

        Map<String, String> map = getCommonMap(iconCloseCount);
        map.put("closeResult", "close");

        ViewParent parentView = mIconClosePopWindowView.getParent();
        if (parentView != null) {
            WindowManager windowManager = (WindowManager) mIconClosePopWindowView.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mIconClosePopWindowView);
        }

        // Stores the count plus one; a stored 2 becomes 3, and from 3 on later stat maps report
        // the checkbox as shown.
        IconViewStorageHelper.saveIconCloseCount(UserApi.getInstance().getLoginRecord().open_id, ++iconCloseCount);
        if (mNoMoreTipsBox != null && mNoMoreTipsBox.isChecked()) {
            IconViewStorageHelper.saveIconTipsMode(UserApi.getInstance().getLoginRecord().open_id, ICON_CLOSE_NO_TIP);
        }


        StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close", 0,
                "icon close window close", map, System.currentTimeMillis(), true);
    }

    public void showNoMoreTipsWindow() {
        try {

            String openId = UserApi.getInstance().getLoginRecord().open_id;
            int iconCloseTipSetting = IconViewStorageHelper.getIconCloseTipMode(openId);
            // The user chose not to be asked again, so no popup appears and no callback fires from
            // here.
            if (iconCloseTipSetting == ICON_CLOSE_NO_TIP) {
                return;
            }
            int iconCloseCount = IconViewStorageHelper.getIconCloseCount(openId);
            // Starting from a stored 0, a showing saves 1 and a close saves 2; the next round
            // saves 3 and then 4, so the third showing finds 4 and shows the checkbox.
            if (iconCloseCount > ICON_CLOSE_TIP_MAX_SHOW_TIME) {
                mNoMoreTipsBox.setVisibility(View.VISIBLE);
            } else {
                mNoMoreTipsBox.setVisibility(View.INVISIBLE);
                IconViewStorageHelper.saveIconCloseCount(openId, ++iconCloseCount);
            }

            // Adds the popup only when it is not already attached, so repeated calls do not add it
            // twice, and the exposure event is reported only on an actual add.
            if (mIconClosePopWindowView.getParent() == null) {
                // A panel window sized to its content, with a translucent format so transparent
                // parts of the layout stay see-through.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.format = PixelFormat.TRANSLUCENT;
                getWindowManager().addView(mIconClosePopWindowView, params);
                StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Exposure",
                        0, "icon close window show", null, System.currentTimeMillis(), true);
            }
        } catch (Exception e) {
            StatHelper.reportStatError(null, e);
            Logger.e(TAG, e);
        }

    }

    /**
     * Stat fields for the button events: at a count of 3 or more the checkbox is also made visible
     * and reported as shown and not chosen; below 3 it is reported as not shown, with chooseNoTips
     * set to the text null.
     */
    private Map<String, String> getCommonMap(int iconCloseCount) {
        Map<String, String> map = new HashMap<>();
        if (iconCloseCount >= ICON_CLOSE_TIP_MAX_SHOW_TIME) {
            mNoMoreTipsBox.setVisibility(View.VISIBLE);
            map.put("showNoTipsBox", "true");
            map.put("chooseNoTips", "false");
        } else {
            map.put("showNoTipsBox", "false");
            map.put("chooseNoTips", "null");
        }
        return map;
    }


    /**
     * Caches the window manager of the activity that is current at first use; later calls reuse
     * it.
     */
    private WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    //点击后回调
    public interface OnIconCloseTipClickCallback {
        /**
         * onCloseClick fires from the close button and onNoCloseClick from the keep button, each
         * before the popup is removed.
         */
        public void onCloseClick();

        public void onNoCloseClick();
    }
}
