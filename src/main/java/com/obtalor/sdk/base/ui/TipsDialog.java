/*
 * Builds and shows a one-button tip on the UI thread of SDKConfig's activity and reports the
 * choice through the callback. The button uses dismiss, which does not fire the cancel listener,
 * so a button click never also reports false. The close mark uses cancel, and the back key does
 * too when cancelable; both go through the cancel listener to report false.
 */
package com.obtalor.sdk.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.inf.GAction;

/**
 * A tip with one button (layout jsdk_base_tips_dialog). The button answers true; when cancelable,
 * the close mark and the back key answer false.
 */
public class TipsDialog extends Dialog {

    /**
     * The constructor is private, so every instance is made by show.
     */
    private TipsDialog(Activity activity) {
        super(activity);
    }

    /** May be called from any thread; the dialog is shown on the UI thread of the SDK's activity. */
    public static void show(final String title, final String body, final String button, final boolean cancelable,
            final GAction<Boolean> callback) {
        // SDKConfig must hold an activity before this call; runOnUiThread runs the block at once
        // when already on the UI thread.
        final Activity activity = SDKConfig.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TipsDialog dialog = new TipsDialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The layout and the view ids below are found by name, so they must exist in the
                // app's resources.
                dialog.setContentView(Utils.getId(activity, "jsdk_base_tips_dialog", "layout"));
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ((TextView) dialog.findViewById(Utils.getId(activity, "tips_title", "id"))).setText(title);
                ((TextView) dialog.findViewById(Utils.getId(activity, "tips_body", "id"))).setText(body);
                TextView btn = (TextView) dialog.findViewById(Utils.getId(activity, "tips_button", "id"));
                btn.setText(button);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // callback is called without a null check, so it must not be null.
                        callback.onResult(true);
                    }
                });
                View close = dialog.findViewById(Utils.getId(activity, "tips_colse", "id"));
                // GONE hides the close mark when the tip is not cancelable, so the button is then
                // the only way out.
                close.setVisibility(cancelable ? View.VISIBLE : View.GONE);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel rather than dismiss, so that the cancel listener runs and reports
                        // false.
                        dialog.cancel();
                    }
                });
                dialog.setCancelable(cancelable);
                // A touch outside never closes the tip, even when it is cancelable.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        callback.onResult(false);
                    }
                });
                dialog.show();
            }
        });
    }
}
