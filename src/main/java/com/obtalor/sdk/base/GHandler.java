/*
 * Runs tasks on the main thread after a delay, through one Handler bound to the main looper.
 */
package com.obtalor.sdk.base;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the UI thread. */
public class GHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The delay is in milliseconds: 1500 waits 1.5 seconds.
     */
    public static void waitForSecondMillis(Runnable runnable, int millis) {
        HANDLER.postDelayed(runnable, millis);
    }
}
