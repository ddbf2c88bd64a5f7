package com.obtalor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.config.GameBaseConfig;
import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.inf.GAction;

/**
 * The debug panel over the game view: a scrolling column of buttons. onCreate builds it, shows the
 * privacy agreement first when the config asks for it, then reports to the caller, which adds the
 * buttons.
 */
public class ActivityHelper {

    private Activity mActivity;
    private LinearLayout mPanel;

    public void onCreate(Activity activity, final GAction action) {
        mActivity = activity;
        mPanel = new LinearLayout(activity);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(mPanel);
        // Added over the existing content, WRAP_CONTENT wide and full height, so the game view
        // beside the column stays visible.
        activity.addContentView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        GameBaseConfig config = GameBaseConfig.getInstance();
        // The agreement is asked once; after it was accepted the panel is ready at once.
        if (config.showprivacypage() && SharePreSaver.get(activity, "privacy_agree", 0) != 1) {
            showPrivacyPage(config, new Runnable() {
                @Override
                public void run() {
                    // action runs only after agreement, so the caller cannot add buttons before
                    // then.
                    action.onResult(true);
                }
            });
        } else {
            action.onResult(true);
        }
    }

    /**
     * Call only after onCreate, which creates mPanel and sets mActivity.
     */
    public void addButton(String label, View.OnClickListener listener) {
        Button button = new Button(mActivity);
        button.setText(label);
        button.setOnClickListener(listener);
        mPanel.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The agreement (layout sdk_agree_layout) with the two pages' links; it closes only by agreeing. */
    private void showPrivacyPage(GameBaseConfig config, final Runnable onAgree) {
        GLog.i("显示隐私协议");
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Utils.getId(mActivity, "sdk_agree_layout", "layout"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so neither the back key nor a touch outside closes it. The confirm view
        // is the only way out.
        dialog.setCancelable(false);
        TextView protocol = (TextView) dialog.findViewById(Utils.getId(mActivity, "sdk_agree_tv_protocol", "id"));
        protocol.setText("请阅读并同意《用户协议》\n" + config.getUseserverpageUrl()
                + "\n及《隐私保护声明》\n" + config.getUseprivacyUrl());
        dialog.findViewById(Utils.getId(mActivity, "sdk_agree_tv_comfirm", "id"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saved before onAgree runs, so a later start skips the dialog.
                        SharePreSaver.set(mActivity, "privacy_agree", 1);
                        dialog.dismiss();
                        onAgree.run();
                    }
                });
        dialog.show();
    }
}
