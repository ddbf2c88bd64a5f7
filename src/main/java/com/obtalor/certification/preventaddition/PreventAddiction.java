package com.obtalor.certification.preventaddition;

import android.app.Activity;

import com.obtalor.sdk.certification.channel.CRealNameImpl;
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
        // Every argument, a null callback included, is passed on unchanged; this class adds no
        // checks or threading of its own.
        CRealNameImpl.showGameTime(activity, titletype, bodymsg, button, playtime, age, params, isExitGame, callback);
    }
}
