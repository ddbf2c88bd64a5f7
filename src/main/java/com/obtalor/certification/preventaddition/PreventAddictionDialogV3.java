package com.obtalor.certification.preventaddition;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction;

/**
 * The anti-addiction notice (layout ltpay_layout_tips). It cannot be dismissed except by its one
 * button, which answers true.
 *
 * titletype: 1 play time, 2 login check, 3 payment check. button: 1 exit the game, 2 acknowledge.
 * A notice already on the activity's screen is not stacked with another (the timed re-login checks again).
 */
public class PreventAddictionDialogV3 extends Dialog {

    /**
     * Only the most recent notice is remembered. show() compares its activity and state to decide
     * whether to skip a new one.
     */
    private static PreventAddictionDialogV3 sShown;
    private final Activity mActivity;

    public PreventAddictionDialogV3(Activity activity, int titletype, String body, int button, String playtime,
            int age, Params params, final GAction<Boolean> callback) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Utils.getId(activity, "ltpay_layout_tips", "layout"));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        String title;
        // Any titletype other than 1 or 3, including 2, gets the general anti-addiction title.
        if (titletype == 1) {
            title = "游戏时长提示";
        } else if (titletype == 3) {
            title = "充值限制提示";
        } else {
            title = "防沉迷提示";
        }
        ((TextView) findViewById(Utils.getId(activity, "ltprevent_title", "id"))).setText(title);
        // The play time, when given, is shown under the message.
        if (!TextUtils.isEmpty(playtime)) {
            // Only the shown text changes, not the caller's string. Example: body "A" with
            // playtime "30" shows "A\n30".
            body = body + "\n" + playtime;
        }
        ((TextView) findViewById(Utils.getId(activity, "ltprevent_content", "id"))).setText(body);
        TextView commit = (TextView) findViewById(Utils.getId(activity, "ltprevent_commit", "id"));
        // Only button 1 reads as exit. Any other value, not just 2, gets the acknowledge label,
        // and the click answers true either way.
        commit.setText(button == 1 ? "退出游戏" : "我知道了");
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so a callback that shows another notice finds
                // this one no longer showing.
                dismiss();
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    @Override
    public void show() {
        // Skipped only when the remembered notice is on the same activity and still showing. The
        // skipped instance's callback never fires.
        if (sShown != null && sShown.mActivity == mActivity && sShown.isShowing()) {
            return;
        }
        sShown = this;
        super.show();
    }
}
