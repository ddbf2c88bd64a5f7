package com.obtalor.certification.preventaddition;

import android.app.Activity;

import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction;

public class PreventAddiction {

    /**
     * Shows the anti-addiction dialog on the UI thread. If isExitGame is true, closing it finishes
     * the activity and ends the process before the callback can run.
     */
    public static void showGameTime(final Activity activity, final int titletype, final String bodymsg,
            final int button, final String playtime, final int age, final Params params, final boolean isExitGame,
            final GAction<Boolean> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PreventAddictionDialogV3(activity, titletype, bodymsg, button, playtime, age, params,
                        new GAction<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                if (isExitGame) {
                                    GLog.i("退出游戏");
                                    activity.finish();
                                    System.exit(0);
                                }
                                if (callback != null) {
                                    callback.onResult(result);
                                }
                            }
                        }).show();
            }
        });
    }
}
