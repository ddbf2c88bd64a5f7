/*
 * Channel-side anti-addiction payment check. doPreventAddition only logs. addBillingPrice adds
 * each purchase to a "sumPay" preference. doBilling sends that running total, together with the
 * real-name state cached in CertifiactionConfig, to the server through checkPay and checkPay1. The
 * server status then decides: status 1 allows the payment; 2 shows a dialog and refuses; 3 shows a
 * dialog and then allows. An empty reply offers a retry that sends the request again.
 */
package com.obtalor.sdk.certification.channel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obtalor.PaymentSdkV2.config.CertifiactionConfig;
import com.obtalor.certification.preventaddition.PreventAddictionDialogV3;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.ParamManager;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.ui.TipsDialog;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.certification.inf.IPreventAddition;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction;
import com.obtalor.sdk.inf.GAction2;
import com.support.utils.HttpClientSupport;

import org.json.JSONObject;

public class CPreventAddicationImpl implements IPreventAddition {
    @Override
    public void doPreventAddition(Activity activity, Params params, String uname, int age, boolean isGuest) {
        GLog.i("渠道防沉迷");
    }

    @Override
    public void doBilling(Context context, float price, final GAction2<Boolean, String> callback) {
        // The context and price arguments are not used; the request carries the accumulated sumPay
        // and the cached age, real-name flag and platform instead.
        checkPay(SDKConfig.getActivity(),
                CertifiactionConfig.isIsRealName(), CertifiactionConfig.getAge(), CertifiactionConfig.getPlat(),
                callback);
    }

    @Override
    public void addBillingPrice(Context context, float price) {
        int sumPay = SharePreSaver.get(context, "sumPay", 0);
        // The cast drops the fraction, so a price of 6.99 adds 6 to the stored total.
        SharePreSaver.set(context, "sumPay", sumPay + (int) price);
    }

    public void checkPay(final Activity act, final boolean isrealname, final int age, final String plat,
            final GAction2<Boolean, String> callback) {
        GLog.i("checkPay " + isrealname);
        // The server parameter defaults to "1", so the check runs unless "fc_pay" is explicitly
        // set to something else.
        if (!"1".equals(ParamManager.getParamsKey("fc_pay", "1"))) {
            GLog.i("支付风控关闭 ");
            callback.onResult(true, "");
            return;
        }
        final GAction<String> cb = new GAction<String>() {
            @Override
            public void onResult(String data) {
                if (TextUtils.isEmpty(data)) {
                    // Keeps a reference to this handler so a retried request feeds its reply back
                    // through the same status logic.
                    final GAction o = this;
                    TipsDialog.show("提 示", " 网络异常，请稍后重试",
                            "重试", true, new GAction<Boolean>() {
                                @Override
                                public void onResult(Boolean value) {
                                    // Retry sends the request again; dismissing the dialog refuses
                                    // the payment with false.
                                    if (value) {
                                        checkPay1(act, isrealname, age, plat, o);
                                    } else {
                                        callback.onResult(false, "");
                                    }

                                }
                            });
                } else {
                    try {
                        JSONObject obj = new JSONObject(data);
                        // A missing status reads as 0; only statuses 1, 2 and 3 lead to a
                        // callback.
                        int status = obj.optInt("status", 0);
                        String msg = obj.optString("msg", "");
                        if (status == 1) {
                            callback.onResult(true, "");
                        }
                        if (status == 2) {
                            // Title type 3, button type 2 and no exit: the player stays in the
                            // game and, whatever the dialog returns, the payment is refused.
                            showGameTime(act, 3, msg, 2, "", 0, null, false,
                                    new GAction<Boolean>() {
                                        @Override
                                        public void onResult(Boolean data) {
                                            callback.onResult(false, "");
                                        }
                                    });

                        } else if (status == 3) {
                            // Same dialog as status 2, but closing it allows the payment.
                            showGameTime(act, 3, msg, 2, "", 0, null, false,
                                    new GAction<Boolean>() {
                                        @Override
                                        public void onResult(Boolean data) {
                                            callback.onResult(true, "");
                                        }
                                    });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        checkPay1(act, isrealname, age, plat, cb);

    }

    public void checkPay1(final Activity act, final boolean isrealname, final int age, final String plat,
            final GAction<String> call) {

        // The HTTP call runs on a pool thread, so the handler passed in is also called there.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String data = "";
                try {
                    JSONObject params = new JSONObject();
                    params.put("plat", plat);
                    // isAdult is "1" for age 18 or more; an age of 17 gives "0". product_id
                    // defaults to 1 when no preference is stored.
                    params.put("isAdult", age >= 18 ? "1" : "0");
                    params.put("age", age + "");
                    params.put("sumPay", "" + SharePreSaver.get(act, "sumPay", 0));
                    params.put("product_id", "" + SharePreSaver.get(act, "product_id", 1));
                    data = HttpClientSupport.post2("https://api.vendor.example/Antiaddiction/checkPay", params);
                    GLog.i("end updataMap=" + data);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // An empty result tells the caller the request failed
                    call.onResult(data);

                }

            }
        });
    }

    /**
     * Opens the anti-addiction dialog on the UI thread; the caller may be on any thread.
     */
    public void showGameTime(final Activity activity, final int titletype, final String bodymsg, final int Button,
            final String playtime, final int age, final Params params, final boolean isExitGame,
            final GAction<Boolean> callback) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                new PreventAddictionDialogV3(activity, titletype, bodymsg, Button, playtime, age, params,
                        new GAction<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                // When isExitGame is set, the activity is finished and the process
                                // exits before the callback line, so the callback never runs in
                                // that case.
                                if (isExitGame) {
                                    GLog.i("退出游戏");
                                    activity.finish();
                                    System.exit(0);
                                }

                                // The callback is optional; a null callback just lets the dialog
                                // close.
                                if (callback != null) {
                                    callback.onResult(result);
                                }

                            }
                        }).show();

            }
        });
    }

}
