package com.obtalor.sdk.applog;

import com.obtalor.sdk.base.GLog;

/** Logs the order steps of a payment: when the order request starts and the order id it got. */
public class PayLogManager {

    private static long sOrderStart;

    public static void startOrider() {
        sOrderStart = System.currentTimeMillis();
        GLog.i("paylog: order request started");
    }

    public static void setOriderId(String orderId) {
        // Counts from the last startOrider. Without one, sOrderStart is 0 and the figure is the
        // whole current epoch time.
        GLog.i("paylog: orderId=" + orderId + " after " + (System.currentTimeMillis() - sOrderStart) + "ms");
    }
}
