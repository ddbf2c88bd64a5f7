/*
 * Runs the channel account login and turns its result into a username plus account JSON for the
 * caller. showLogin waits briefly, then shows the login from the channel adapter held by
 * ChannelManager. The outcome depends on three things: the "CloudArchiveStats" preference, the
 * online-game flag from GameBaseConfig, and whether the platform name is "lt". The account JSON
 * comes from one of three places: the channel message itself, a token exchange on a ThreadPool
 * worker, or a small local JSON. A failed login outside cloud archive mode calls showLogin again,
 * so the user is prompted until the login succeeds.
 */
package com.obtalor.sdk.account.impl;

import android.app.Application;
import android.content.Context;

import com.obtalor.PaymentSdkV2.ChannelManager;
import com.obtalor.PaymentSdkV2.inf.IChannelLogin;
import com.obtalor.sdk.account.inf.IAccount;
import com.obtalor.sdk.account.inf.IChannelLoginResult;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.config.GameBaseConfig;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.inf.GAction;
import com.obtalor.sdk.inf.GAction2;
import com.support.utils.HttpClientSupport;

import org.json.JSONObject;

public class ChannelLoginImpl implements IAccount {
    /**
     * Callback from the latest showLogin call; the forced-login retry passes this field, so a
     * newer showLogin call replaces the callback a pending retry will use.
     */
    private GAction2<String, JSONObject> mcallback;

    @Override
    public String getPlat() {
        // With no channel login adapter registered, the platform name is the empty string.
        IChannelLogin adapter = ChannelManager.getChannelLoginImpl();
        if (adapter == null) {
            return "";
        }

        return adapter.getPlatName();
    }

    @Override
    public void showLogin(final Context context, final GAction2<String, JSONObject> callback) {
        GLog.i("调用账号登录");

        mcallback = callback;
        // Delay before the channel login opens: 1000 ms normally, 10 ms when the
        // "CloudArchiveStats" preference is "1"; a missing preference reads as "0".
        int time = 1000;
        if (SharePreSaver.get(SDKConfig.getActivity(), "CloudArchiveStats", "0").equals("1")) {
            time = 10;
        }

        GHandler.waitForSecondMillis(new Runnable() {
            @Override
            public void run() {
                ChannelManager.showChannelLogin(new GAction<IChannelLoginResult>() {
                    @Override
                    public void onResult(final IChannelLoginResult data) {
                        // The preference is read again here, at result time, so its current value
                        // picks the failure branch, not the value read before the delay.
                        if (!data.isSuccess) {
                            if (SharePreSaver.get(SDKConfig.getActivity(), "CloudArchiveStats", "0")
                                    .equals("1")) {
                                GLog.i("云存档模式下登录失败");
                                callback.onResult(null, null);
                            } else {
                                // Without cloud archive the channel login is mandatory: ask again
                                GLog.i("渠道强制登录");
                                // Each retry goes through the full showLogin path again, delay
                                // included, until the channel reports success.
                                showLogin(context, mcallback);
                            }
                        } else {
                            // The online flag comes from the "online" config key, cached once by
                            // GameBaseConfig.
                            if (GameBaseConfig.getInstance().isOnlineGame()) {
                                GLog.i("网游渠道登录成功模式");
                                // For the "lt" platform the msg field already holds the account
                                // JSON; if parsing fails the callback gets (null, null).
                                if ("lt".equals(data.platname)) {
                                    try {
                                        callback.onResult(data.username, new JSONObject(data.msg));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.onResult(null, null);
                                    }
                                } else {
                                    // Other platforms swap the channel token for an account object
                                    // on a worker thread, so the callback runs off the UI thread.
                                    // If the request or the parse throws, the callback gets
                                    // (null, null), as a failed login in cloud archive mode does.
                                    ThreadPool.getThreadPool().execute(new Runnable() {
                                        public void run() {
                                            try {
                                                JSONObject param = new JSONObject();
                                                param.put("access_token", data.msg);
                                                param.put("plat", data.platname);
                                                // The body carries the channel token from data.msg
                                                // and the platform name; the reply must be a JSON
                                                // object, otherwise the parse throws and the catch
                                                // below runs.
                                                String resStr = HttpClientSupport.post4(
                                                        "https://unify.vendor.example/ac/lgPlt", param);

                                                // The username always comes from the channel result;
                                                // only the JSON comes from the server reply.
                                                callback.onResult(data.username, new JSONObject(resStr));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                callback.onResult(null, null);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A single-player game in cloud archive mode handles the result
                                // exactly as the online path above does; otherwise no request is
                                // made.
                                GLog.i("单机渠道登录成功模式");
                                if (SharePreSaver.get(SDKConfig.getActivity(), "CloudArchiveStats", "0")
                                        .equals("1")) {
                                    GLog.i("单机渠道云存档模式处理");
                                    if ("lt".equals(data.platname)) {
                                        try {
                                            callback.onResult(data.username, new JSONObject(data.msg));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callback.onResult(null, null);
                                        }
                                    } else {
                                        // Same token exchange as the online non-"lt" branch, with
                                        // the callback again running on a pool thread.
                                        ThreadPool.getThreadPool().execute(new Runnable() {
                                            public void run() {
                                                try {
                                                    JSONObject param = new JSONObject();
                                                    param.put("access_token", data.msg);
                                                    param.put("plat", data.platname);
                                                    String resStr = HttpClientSupport.post4(
                                                            "https://unify.vendor.example/ac/lgPlt", param);

                                                    callback.onResult(data.username, new JSONObject(resStr));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    callback.onResult(null, null);
                                                }
                                            }
                                        });
                                    }

                                } else {
                                    GLog.i("单机渠道普通模式处理");
                                    try {
                                        // The local JSON has the keys username, platname (filled
                                        // from data.msg) and impl, which is 1 when the channel
                                        // result has an implementation and 0 otherwise.
                                        JSONObject mjson = new JSONObject();
                                        mjson.put("username", data.username);
                                        mjson.put("platname", data.msg);
                                        mjson.put("impl", data.hasImpl ? 1 : 0);
                                        callback.onResult(data.username, mjson);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                    }
                });

            }
        }, time);
    }

    /**
     * Only logs; no state is set up here, so showLogin does not depend on this having run.
     */
    @Override
    public void onLoad(Application app, String moduleName, String moduleDexPath) {
        GLog.i("渠道登录模块记载成功");

    }
}
