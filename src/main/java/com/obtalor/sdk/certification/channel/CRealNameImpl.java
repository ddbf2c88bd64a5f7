/*
 * Bridges the channel SDK's real-name check into the certification flow. getRealNameResult asks
 * PaymentJoy for the channel result and passes a RealNameResult to the caller. It then caches age,
 * platform and username in CertifiactionConfig, which the payment check reads later. It also logs
 * successful verifications to the server and runs the login anti-addiction check. That check, in
 * checkLogin and checkLogin1, posts to the server on a pool thread. It shows a dialog for status 2
 * or 3 and stores the age the server returns, which can override the channel's values in
 * CertifiactionConfig.
 */
package com.obtalor.sdk.certification.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.obtalor.PaymentSdkV2.ChannelRealNameResult;
import com.obtalor.PaymentSdkV2.PaymentJoy;
import com.obtalor.PaymentSdkV2.config.CertifiactionConfig;
import com.obtalor.certification.preventaddition.PreventAddiction;
import com.obtalor.certification.preventaddition.PreventAddictionDialogV3;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.ParamManager;
import com.obtalor.sdk.base.config.GameBaseConfig;
import com.obtalor.sdk.base.ui.TipsDialog;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.certification.inf.IRealName;
import com.obtalor.sdk.certification.item.LoginResult;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.certification.item.RealNameResult;
import com.obtalor.sdk.inf.GAction;
import com.obtalor.sdk.inf.GAction2;
import com.support.utils.HttpClientSupport;

import java.util.HashMap;

import org.json.JSONObject;

public class CRealNameImpl implements IRealName {
    @Override
    public void getRealNameResult(final Activity activity, final LoginResult loginResult, final Params params,
             final GAction<RealNameResult> callback) {
        GLog.i("去获取渠道实名状态");
        GAction2<String, ChannelRealNameResult> cb = new GAction2<String, ChannelRealNameResult>() {
            @Override
            public void onResult(String plat, ChannelRealNameResult cr) {
                // The channel result cr must not be null, as its fields are read straight away.
                GLog.i("渠道实名结果：是否实名成功=" + cr.isSuccess + ",年龄=" + cr.age);

                RealNameResult result = new RealNameResult();
                result.isSuccess = cr.isSuccess;
                result.age = cr.age;
                result.realname = cr.username;
                // The caller is notified before CertifiactionConfig is updated, so code in the
                // callback that reads the config still sees the previous values.
                callback.onResult(result);
                CertifiactionConfig.setIsRealName(cr.isSuccess);
                CertifiactionConfig.setAge(cr.age);
                CertifiactionConfig.setPlat(plat);
                CertifiactionConfig.setUsername(cr.username);
                uploadCerdata(cr.isSuccess, cr.age, plat, cr.username);
                // On success ext is empty, so checkLogin1 leaves out the "ext" field; on failure
                // the channel's loginData is sent as ext.
                if(result.isSuccess){
                	checkLogin(activity, cr.isSuccess, cr.age, plat, "",cr.username);
                }else{
                	checkLogin(activity, cr.isSuccess, cr.age, plat, cr.loginData,cr.username);
                }
            }
        };
        PaymentJoy.getChannelCertificationResult(cb);
    }

    @Override
    public void showRealName(final Activity activity, final LoginResult loginResult, final Params params,
             final GAction<RealNameResult> callback) {
        GAction2<Boolean, Integer> cb = new GAction2<Boolean, Integer>() {
            @Override
            public void onResult(Boolean ret, Integer age) {
                GLog.i("渠道实名结果：是否实名成功=" + ret + ",年龄=" + age);
                RealNameResult result = new RealNameResult();
                // ret and age are unboxed here, so neither may be null.
                result.isSuccess = ret;
                result.age = age;
                callback.onResult(result);
            }
        };
        PaymentJoy.showChannelCertification(cb);
    }

    /**
     * Uploads only successful verifications, and only while the "uploadCerLog" server parameter is
     * "1", which is its default.
     */
    public static void uploadCerdata(final boolean ret, final int age, final String plat, final String username) {
        if (!ret)
            return;
        if (!"1".equals(ParamManager.getParamsKey("uploadCerLog", "1")))
            return;

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // The username fills both openId and username, and the game type fills both
                    // gameType and type.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("plat", plat);
                    map.put("openId", username);
                    map.put("age", age + "");
                    map.put("username", username);
                    map.put("time", Utils.gettime());
                    if (GameBaseConfig.getInstance().isOnlineGame()) {
                        map.put("gameType", "online");
                        map.put("type", "online");
                    } else {
                        map.put("gameType", "single");
                        map.put("type", "single");
                    }
                    JSONObject params = new JSONObject();
                    // Copies the map into JSON; a key whose put fails is skipped without stopping
                    // the upload.
                    for (String k : map.keySet()) {
                        String v = map.get(k);
                        try {
                            params.put(k, v);
                        } catch (Throwable e) {
                        }
                    }
                    // The reply is only logged; success or failure of the upload does not affect
                    // the login flow.
                    String backinfo = HttpClientSupport.post2("https://real.vendor.example/log/realAuth", params);
                    GLog.i("end updataMap=" + backinfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void checkLogin(final Activity act, final boolean isrealname, final int age, final String plat,
    		final String ext,final String username) {
        // Defaults to "1", so the login check runs unless "fc_login" is set otherwise; checkLogin
        // reports nothing back to its caller.
        if (!"1".equals(ParamManager.getParamsKey("fc_login", "1"))) {
            GLog.i("登录风控关闭 ");
            return;
        }
        final GAction<String> cb = new GAction<String>() {
            @Override
            public void onResult(String data) {
                if (TextUtils.isEmpty(data)) {
                    final GAction o = this;
                    TipsDialog.show("提 示", " 网络异常，请稍后重试",
                            "重试", false, new GAction<Boolean>() {
                                @Override
                                public void onResult(Boolean value) {
                                    // The dialog result is ignored: any answer sends the request
                                    // again, so the player cannot continue past a network error.
                                    checkLogin1(act, isrealname, age, plat,ext, o);
                                }
                            });
                } else {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(data);
                        int status = obj.optInt("status", 0);
                        String msg = obj.optString("msg", "");
                        if (status == 2) {
                            // Status 2 asks the shared PreventAddiction dialog to exit the game;
                            // status 3 shows it without exiting.
                            PreventAddiction.showGameTime(act, 2, msg, 1, "", 0, null, true, null);
                        } else if (status == 3) {
                            PreventAddiction.showGameTime(act, 2, msg, 2, "", 0, null, false, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the reply is not valid JSON, nothing is written to
                        // CertifiactionConfig.
                        return;
                    }
                    try{
                    	JSONObject dataJson = obj.optJSONObject("data");
                    	if(dataJson!=null){
                    		// An age above 0 counts as real-name verified: age 20 sets verified
                    		// and age 20, while a missing or 0 age sets unverified and age 0.
                    		CertifiactionConfig.setIsRealName(dataJson.optInt("age", 0)>0);
                    		CertifiactionConfig.setAge(dataJson.optInt("age", 0));
                    	}
                    }catch (Exception e) {}
                    
                }
            }
        };
        checkLogin1(act, isrealname, age, plat, ext,cb);

    }

    public void checkLogin1(final Activity act, final boolean isrealname, final int age, final String plat,
    		final String ext,final GAction<String> call) {

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The empty default reaches the handler when the request throws.
                String data = "";
                try {
                    JSONObject params = new JSONObject();
                    params.put("plat", plat);
                    // Same adult rule as the payment check: 18 or more gives "1".
                    params.put("isAdult", age >= 18 ? "1" : "0");
                    params.put("age", age + "");
                    if(!TextUtils.isEmpty(ext)){
                    	params.put("ext", ext);
                    }
                    
                    data = HttpClientSupport.post2("https://api.vendor.example/Antiaddiction/checkLogin", params);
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
     * Static copy of the dialog helper used by the payment check: shows the dialog on the UI
     * thread and exits the process first when isExitGame is set, so no callback runs then.
     */
    public static void showGameTime(final Activity activity, final int titletype, final String bodymsg,
            final int Button, final String playtime, final int age, final Params params, final boolean isExitGame,
            final GAction<Boolean> callback) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                new PreventAddictionDialogV3(activity, titletype, bodymsg, Button, playtime, age, params,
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
