/*
 * Loads one ad description from the YSDK server and shows it as a full-screen overlay after a
 * qualifying login. initAD sends the request. A successful response with both an action and a
 * picture URL is kept in the shared info field, and it creates, once, a login listener that
 * registers itself with UserApi. When a login succeeds with login type 0, the listener queues a
 * floating-window command, and that command's execute posts showAD to the activity's UI thread.
 * showAD either displays the ad through ADView or, outside the ad's time window, only reports a
 * cache event; initAD must have succeeded before the login for any of this to happen.
 */
package com.tencent.ysdk.shell.module.ad;

import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.floatingwindow.IShowFloatingWindowCommand;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.ad.request.ADInfo;
import com.tencent.ysdk.shell.module.ad.request.GetADInfoRequest;
import com.tencent.ysdk.shell.module.ad.request.GetADinfoResponse;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.HashMap;

public class ADManager {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls build
     * only one manager.
     */
    private static ADManager instance;
    /**
     * Created at most once, on the first valid ad response; its constructor registers it as
     * UserApi's inner login listener, so a non-null value means registration has already happened.
     */
    private ADLoginListener adLoginListener;
    /**
     * Last ad accepted by initAD; it stays null until then, and a later valid response replaces
     * it.
     */
    private ADInfo info;
    private static final String TAG = "AD_Module";

    private ADManager() {
    }

    public synchronized static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }


    public void initAD() {
        Logger.d(TAG, "load ADinfo ");
        // The request is asynchronous, so info is filled in later, inside the callback, not when
        // initAD returns.
        YSDKServer.getInstance().doRequest(
                new GetADInfoRequest(new HttpResponseHandler<GetADinfoResponse>() {
                    @Override
                    public void onResponse(GetADinfoResponse response) {
                        Logger.d(response.toString());
                        // Only ret 0 counts as success; any other code is logged and leaves any
                        // previously stored info unchanged.
                        if (response.ret == 0) {
                            ADInfo adInfo = response.adInfo;
                            // Both the click action and the picture URL are required; a response
                            // missing either is dropped without creating the login listener.
                            if (TextUtils.isEmpty(adInfo.getAction()) || TextUtils.isEmpty(adInfo.getPicUrl())) {
                                Logger.e(TAG, "load ad get null response, can't show ad");
                            } else {
                                info = adInfo;
                                // The null check keeps a second valid response from registering
                                // another listener.
                                if (adLoginListener == null) {
                                    adLoginListener = new ADLoginListener();
                                }
                            }
                        } else {
                            Logger.w(TAG, "load ad get bad response, don't show ad");
                        }
                    }
                })
        );
    }

    public void showAD() {
        // Guards against showAD running before any valid response arrived, because the command
        // path can reach this without initAD having stored info.
        if (info == null || TextUtils.isEmpty(info.getPicUrl()) || TextUtils.isEmpty(info.getAction())) {
            Logger.e(TAG, "ADinfo not find");
            return;
        }
        long current = System.currentTimeMillis();

        // Both bounds are exclusive and are compared with System.currentTimeMillis(), so they must
        // be epoch milliseconds; with start 1000 and end 5000 the ad shows at 3000 but not at 1000
        // or 5000.
        if (current > info.getStartTime() && current < info.getEndTime()) {
            new ADView(info.getPicUrl(), info.getAction()).show();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ADManagerStat.PARAM_AD_ACTION_URL, info.getAction());
            map.put(ADManagerStat.PARAM_AD_IMAGE_URL, info.getPicUrl());
            ADManagerStat.reportADBasicEvent(ADManagerStat.EVENT_AD_SHOW, 0, "", map);
            Logger.d(TAG, "show ADinfo ");
        } else {
            // Outside the window nothing is shown; a cache event with the same two URLs is
            // reported instead.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ADManagerStat.PARAM_AD_ACTION_URL, info.getAction());
            map.put(ADManagerStat.PARAM_AD_IMAGE_URL, info.getPicUrl());
            ADManagerStat.reportADBasicEvent(ADManagerStat.EVENT_AD_CACHE, 0, "", map);
            Logger.d(TAG, "cache ADinfo ");
        }
    }

    private void showADOnUiThread() {
        // ADView adds a window and changes views, so showAD is posted to the UI thread of the
        // current activity.
        YSDKSystem.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                showAD();
            }
        });
    }

    class ADLoginListener implements UserInnerLoginListener {

        ADLoginListener() {
            //主动调用监听游戏登录成功回调
            UserApi.setUserInnerLoginListener(this);
        }

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret != null) {
                // Only ret 0 together with flag 0 counts as a successful login; a non-null result
                // with any other value is logged as a failure.
                if (ret.ret == 0 && ret.flag == 0) {
                    //登录成功
                    Logger.d(TAG, "ADinfo login Type" + ret.getLoginType());
                    // Only login type 0 queues the ad; any other successful login type shows
                    // nothing.
                    if (ret.getLoginType() == 0){
                        IShowFloatingWindowCommand command = new IShowFloatingWindowCommand() {
                            @Override
                            public void execute() {
                                showADOnUiThread();
                            }

                            @Override
                            public int getFloatingWindowType() {
                                return 3;
                            }
                        };
                        // FloatingWindowManager decides when execute runs, and this command is the
                        // only path in the code shown that reaches showADOnUiThread.
                        FloatingWindowManager.getInstance().addCommand(command);

                    }

                } else {
                    //登录失败
                    Logger.e(TAG, "ADinfo login Fail");
                }

            }
        }
    }

}
