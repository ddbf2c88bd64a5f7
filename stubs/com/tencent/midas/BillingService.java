/*
 * Stands in for the Midas billing service (com.tencent.midas; the pay self-check names its activities), which the
 * shell's PayModule asks to take a payment. Its real API is not used by name anywhere in the code; here it is one
 * small class. It checks the order's parameters and answers on the main thread. It answers unpaid (the user did not
 * pay); only a test's own call to setAnswerPaid(true) makes it answer paid.
 */
package com.tencent.midas;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public final class BillingService {

    private static final String TAG = "MidasStandIn";

    /** Result codes. */
    public static final int RESULT_PAID = 0;
    public static final int RESULT_NOT_PAID = 2;
    private static final int RESULT_PARAM_ERROR = -1;

    /** The parameters every order needs. */
    private static final String[] REQUIRED = {"offerId", "openId", "openKey", "sessionId", "sessionType", "pf", "zoneId"};

    /** A payment's outcome. */
    public static final class Result {
        public int resultCode;
        public String resultMsg = "";
        /** What was paid, in the game currency. */
        public int realSaveNum;
        /** 0 when nothing was paid, else the channel the user paid with. */
        public int payChannel;
        /** The order's appExtends, given back. */
        public String appExtends = "";
    }

    public interface Callback {
        void onPayResult(Result result);
    }

    private static volatile boolean sAnswerPaid = false;
    private static String sOfferId = "";
    private static String sEnv = "release";
    private static boolean sLogEnable = false;

    private BillingService() {}

    public static synchronized void init(String offerId, String env) {
        sOfferId = offerId == null ? "" : offerId;
        sEnv = env;
        Log.d(TAG, "init offerId=" + sOfferId + " env=" + sEnv);
    }

    public static synchronized void setEnv(String env) {
        sEnv = env;
    }

    public static synchronized void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    /** Only a test calls this: true makes the following payments answer paid, false unpaid again. */
    public static void setAnswerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    /**
     * Takes the payment of one order: "amount" (game currency, may be absent for a goods token url), "productId" or
     * "saveValue", and the REQUIRED keys. The callback runs on the main thread.
     */
    public static void pay(Map<String, String> order, final Callback callback) {
        final Result result = new Result();
        result.appExtends = value(order, "appExtends");
        String missing = null;
        for (String key : REQUIRED) {
            if (value(order, key).isEmpty()) {
                missing = key;
                break;
            }
        }
        if (missing == null && value(order, "productId").isEmpty() && value(order, "saveValue").isEmpty()) {
            missing = "productId";
        }
        if (missing == null && !value(order, "offerId").equals(sOfferId)) {
            missing = "offerId (not the one given to init)";
        }
        if (missing != null) {
            result.resultCode = RESULT_PARAM_ERROR;
            result.resultMsg = "param error: " + missing;
        } else if (sAnswerPaid) {
            result.resultCode = RESULT_PAID;
            result.resultMsg = "paid";
            result.payChannel = 1;
            try {
                result.realSaveNum = Integer.parseInt(value(order, "amount"));
            } catch (NumberFormatException e) {
                result.realSaveNum = 0;
            }
        } else {
            result.resultCode = RESULT_NOT_PAID;
            result.resultMsg = "not paid";
        }
        Log.d(TAG, "pay (" + sEnv + ")" + (sLogEnable ? " " + order : "") + " -> " + result.resultCode + " " + result.resultMsg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(result);
            }
        });
    }

    private static String value(Map<String, String> order, String key) {
        String v = order.get(key);
        return v == null ? "" : v;
    }
}
