package com.obtalor.sdk.base;

import android.app.Activity;

/** Holds the game's activity for the game side's calls. */
public class SDKConfig {

    private static Activity activity;

    public static Activity getActivity() {
        // Null until setActivity runs. AbsConfig, SdkAPI and TipsDialog use it without a check.
        return activity;
    }

    public static void setActivity(Activity act) {
        activity = act;
    }
}
