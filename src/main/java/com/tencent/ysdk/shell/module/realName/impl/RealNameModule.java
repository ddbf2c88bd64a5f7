/*
 * Implements real-name registration as a module that moves work between a UI looper and a
 * background looper by posting messages. showRegisterPage stores the player's platform, openid,
 * token and nickname. Then, on the UI thread, it either reports success at once when the skip
 * switch is on or starts the registration activity. The final result is passed on the background
 * thread to the listener given with showRegisterPage. registerRealName sends the form to the
 * server on the background thread, filling identity fields from the values stored by
 * showRegisterPage, and the server reply reaches the listener given with registerRealName on the
 * UI thread. init must run before any call that posts a message.
 */
package com.tencent.ysdk.shell.module.realName.impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.ysdk.shell.module.realName.RealNameInterface;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequest;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameResponse;

public class RealNameModule extends Module implements RealNameInterface {
    /**
     * Codes 1 and 3 are handled by HandlerInUI and codes 2 and 4 by HandlerInBG; a code sent to
     * the other handler falls into its default branch and is dropped.
     */
    private final static int MSG_REAL_NAME_SHOW_REGISTER = 1;
    private final static int MSG_REAL_NAME_REGISTER_REAL_NAME = 2;
    private final static int MSG_REAL_NAME_NOTIFY_RESULT_TO_UI = 3;
    private final static int MSG_REAL_NAME_NOTIFY_RESULT_TO_LOGIN_MODULE = 4;

    // UI线程
    private Handler mUiHandler = null;
    // 后台线程
    private Handler mBGHandler = null;

    // 获得游戏侧实名制回调类
    private RealNameInnerListener mMaoYangRealNameInnerListener = null;
    // 关于UI界面的实名制回调
    private RealNameInnerListener mUiRealNameInnerListener = null;

    /**
     * 用于实名验证：验证用户登陆平台
     */
    private ePlatform mLoginPlatForm = null;
    /**
     * 用于实名验证：验证用户openid
     */
    private String mOpenId = "";
    /**
     * 用于实名验证：验证用户ATK
     */
    private String mATK = "";
    /**
     * 用于实名验证，获得昵称
     */
    private String mNickName = "";

    public RealNameModule() {
        name = "realName";
    }

    @Override
    public void init() {
        super.init();
        Logger.d("YSDK_RealName", "RealNameModule init start");
        // Looper 0 backs the UI handler and looper 1 the background handler; both handlers stay
        // null until this runs, so posting before init would throw NullPointerException.
        Looper uiLooper = YSDKSystem.getInstance().getLooper(0);
        mUiHandler = new HandlerInUI(uiLooper);
        Looper bgLooper = YSDKSystem.getInstance().getLooper(1);
        mBGHandler = new HandlerInBG(bgLooper);
        Logger.d("YSDK_RealName", "RealNameModule init end");

    }

    @Override
    protected void selfCheck() {
        RealNameModuleSelfCheck.checkSDKConfig();
    }

    @Override
    public ePlatform getUserLoginPltform() {
        // Returns None until showRegisterPage has stored a platform.
        if (mLoginPlatForm != null) {
            return mLoginPlatForm;
        } else {
            Logger.d("YSDK_RealName", "mLoginPlatForm  is null");
            return ePlatform.None;
        }
    }

    @Override
    public String getUserNickname() {
        // Falls back to an empty string, never null, when the stored nickname tests as empty.
        if (!YSDKTextUtils.ckIsEmpty(mNickName))
            return mNickName;
        else {
            Logger.d("YSDK_RealName", "mNickName  is null");
            return "";
        }
    }

    @Override
    /**
     * 显示实名制注册界面
     * @param platform 平台
     * @param openid 用户id
     * @param atk 用户的atk
     * @param nickName 用户昵称
     * @param reallistener 实名制认证回调
     */
    public void showRegisterPage(ePlatform platform, String openid, String atk, String nickName,
                                 RealNameInnerListener reallistener) {
        Logger.d("YSDK_RealName", "platform:" + platform);
        Logger.d("YSDK_RealName", "openid:" + openid);
        Logger.d("YSDK_RealName", "nickName:" + nickName);
        // These fields outlive the call: registerRealNameAsync later copies openid, platform and
        // token into the request. If showRegisterPage has not run first, the request goes out with
        // the defaults, which are empty strings and a null platform.
        mLoginPlatForm = platform;
        mOpenId = openid;
        mATK = atk;
        mNickName = nickName;

        // Replaces any earlier listener; only the latest one receives the result posted through
        // notifyRegisterRealNameToLoginModule.
        mMaoYangRealNameInnerListener = reallistener;
        // 在UI界面中操作
        Message message = new Message();
        message.what = MSG_REAL_NAME_SHOW_REGISTER;
        // Posting instead of calling directly means the page logic runs on the UI looper even when
        // this method is called from another thread.
        mUiHandler.sendMessage(message);
    }

    // 根据策略显示实名制认证界面
    public void showRegisterPageAsync() {
        // 拉取实名制开关状态
        boolean isSkipRealName = Config
                .isSwitchEnabled("YSDK_REAL_NAME_SWITCH", false);
        Logger.d("YSDK_RealName", "isSkipRealName:" + isSkipRealName);
        // The switch defaults to false, so without configuration the activity is started; true
        // skips it and reports success.
        if (isSkipRealName) {
            // A skipped check reports ret 0 and flag 0, the same values the response handler
            // builds for a successful server reply.
            BaseRet ret = new BaseRet();
            ret.ret = 0;
            ret.flag = 0;
            ret.msg = "app skip real name auth ";
            // 跳过实名制，直接返回实名制注册成功
            notifyRegisterRealNameToLoginModule(ret);
        } else {
            // 开启实名制
            Intent intent = new Intent();
            // The intent is started from the current activity rather than the application context,
            // so no new-task flag is needed.
            intent.setClass(YSDKSystem.getInstance().getActivity(),
                    RegisterRealNameActivity.class);
            try {
                YSDKSystem.getInstance().getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Logger.d("YSDK_RealName", e.toString());

                // A missing activity becomes a failure result with ret 1 and flag 3101, so the
                // login side still gets a callback.
                BaseRet ret = new BaseRet();
                ret.ret = 1;
                ret.flag = 3101;
                ret.msg = "ActivityNotFoundException e " + e.toString();
                notifyRegisterRealNameToLoginModule(ret);
            }
        }
    }

    @Override
    public void notifyRegisterRealNameToLoginModule(BaseRet ret) {
        // 处理请求放在子线程中进行
        Message msg = new Message();
        msg.what = MSG_REAL_NAME_NOTIFY_RESULT_TO_LOGIN_MODULE;
        msg.obj = ret;
        // The result is always handled on the background looper, whichever thread calls this.
        mBGHandler.sendMessage(msg);
    }

    /**
     * 将实名制注册结果回调给游戏侧
     *
     * @param retIn 注册结果
     */
    public void notifyRegisterRealNameToLoginModuleAsync(BaseRet retIn) {
        Logger.d("YSDK_RealName", "notifyRegisterRealNameToLoginModule");
        // A null result is dropped without calling the listener.
        if (retIn != null) {
            Logger.d("YSDK_RealName", retIn.toString());
            // 如果获得游戏侧的回调，则返回
            if (mMaoYangRealNameInnerListener != null) {
                // 如果回调不为空，则直接回调
                Logger.d("YSDK_RealName",
                        "mMaoYangRealNameInnerListener OnRegisterRealNameNotify");
                mMaoYangRealNameInnerListener.OnRegisterRealNameNotify(retIn);
            } else {
                Logger.e("YSDK_RealName", "mMaoYangRealNameInnerListener is null");
            }
        }
    }

    // 直接调用此接口，因为不返回界面，因此不阻塞，在此处使用后台线程
    @Override
    public void registerRealName(RegisterRealNameRequestPara requestPara, RealNameInnerListener reallistene) {
        Logger.d("YSDK_RealName", "registerRealName");
        // The listener is stored even when requestPara is null. In that case no request is sent and
        // the listener is never called.
        mUiRealNameInnerListener = reallistene;
        if (requestPara != null) {
            // 在后台线程发送请求
            Message message = new Message();
            message.what = MSG_REAL_NAME_REGISTER_REAL_NAME;
            message.obj = requestPara;
            mBGHandler.sendMessage(message);
        }
    }

    /**
     * 注册实名制
     */
    public void registerRealNameAsync(RegisterRealNameRequestPara requestPara) {
        Logger.d("YSDK_RealName", "registerRealNameAsync");

        // 处理应答数据
        RegisterRealNameResponesHandler realNameResponesHandler = new RegisterRealNameResponesHandler();
        // The handler and the request share this same parameter object, so the identity fields
        // written next are also what the request built below carries.
        realNameResponesHandler.registerRealNameRequestPara = requestPara;
        // These overwrite any values the caller put in the form with those stored by
        // showRegisterPage.
        realNameResponesHandler.registerRealNameRequestPara.open_id = mOpenId;
        realNameResponesHandler.registerRealNameRequestPara.platform = mLoginPlatForm;
        realNameResponesHandler.registerRealNameRequestPara.access_token = mATK;

        // 处理请求数据
        RegisterRealNameRequest realNameRequest = new RegisterRealNameRequest(requestPara,
                realNameResponesHandler);
        // 统一交给YSDKServer对请求进行处理
        YSDKServer.getInstance().doRequest(realNameRequest);
    }

    /**
     * 将注册结果回调到UI界面
     */
    private void notifyRegisterResultToUi(BaseRet ret) {
        // 在UI线程中去做
        Message message = new Message();
        message.what = MSG_REAL_NAME_NOTIFY_RESULT_TO_UI;
        message.obj = ret;
        // 向Ui线程对应的handler发送消息
        mUiHandler.sendMessage(message);
    }

    /**
     * Runs on the UI looper; the listener read here is the one stored by the latest
     * registerRealName call, which may not be the one in place when the request was sent.
     */
    private void notifyRegisterResultToUiAsync(BaseRet retIn) {
        Logger.d("YSDK_RealName", "notifyRegisterResultToUiAsync");
        if (retIn != null) {
            Logger.d("YSDK_RealName", retIn.toString());
            // 如果获得UI界面的回调，则返回
            if (mUiRealNameInnerListener != null) {
                // 如果回调不为空，则直接回调
                Logger.d("YSDK_RealName",
                        "mUiRealNameInnerListener OnRegisterRealNameNotify");
                mUiRealNameInnerListener.OnRegisterRealNameNotify(retIn);
            } else {
                Logger.e("YSDK_RealName", "mUiRealNameInnerListener is null");
            }
        }
    }

    /**
     * An inner class, so it can reach the module's UI listener and posting method; onResponse does
     * not read the stored parameter object.
     */
    private class RegisterRealNameResponesHandler implements HttpResponseHandler<RegisterRealNameResponse> {
        // 请求参数
        protected RegisterRealNameRequestPara registerRealNameRequestPara = null;

        @Override
        public void onResponse(RegisterRealNameResponse response) {
            Logger.d(response.toString());
            // The listener is checked here and again on the UI thread; if it is null, the reply is
            // dropped with only a log line.
            if (mUiRealNameInnerListener != null) {

                BaseRet ret = new BaseRet();

                // Only flag 0 counts as success: flag 0 gives ret 0, while any other flag, say 7,
                // gives ret 1 with flag 7, and the server message is passed through.
                if (response.flag == 0)
                    ret.ret = 0;
                else
                    ret.ret = 1;

                ret.flag = response.flag;
                ret.msg = response.msg;

                notifyRegisterResultToUi(ret);
            } else {
                Logger.e("mUiRealNameInnerListener is null");
            }
        }
    }

    private class HandlerInUI extends Handler {
        public HandlerInUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only codes 1 and 3 are acted on here; anything else is ignored.
            switch (msg.what) {
                case MSG_REAL_NAME_SHOW_REGISTER:
                    Logger.d("YSDK_RealName", "showRegisterPageAsync");
                    showRegisterPageAsync();
                    break;
                case MSG_REAL_NAME_NOTIFY_RESULT_TO_UI:
                    // instanceof also rejects a null obj, so a null result is logged as bad
                    // instead of being passed on.
                    if (msg.obj instanceof BaseRet) {
                        Logger.d("YSDK_RealName", "notifyRegisterResultToUiAsync");
                        notifyRegisterResultToUiAsync((BaseRet) msg.obj);
                    } else {
                        Logger.e("YSDK_RealName", "notifyRegisterResultToUiAsync is bad");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private class HandlerInBG extends Handler {
        public HandlerInBG(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REAL_NAME_REGISTER_REAL_NAME:
                    // Rejects a message that has the right code but the wrong payload type,
                    // including a null payload.
                    if (msg.obj instanceof RegisterRealNameRequestPara) {
                        Logger.d("YSDK_RealName", "registerRealNameAsync");
                        registerRealNameAsync((RegisterRealNameRequestPara) msg.obj);
                    } else {
                        Logger.e("YSDK_RealName",
                                "RegisterRealNameRequestPara is bad , not instanceof RegisterRealNameRequestPara");
                    }
                    break;
                case MSG_REAL_NAME_NOTIFY_RESULT_TO_LOGIN_MODULE:
                    if (msg.obj instanceof BaseRet) {
                        Logger.d("YSDK_RealName", "notifyRegisterRealNameToLoginModuleAsync");
                        notifyRegisterRealNameToLoginModuleAsync((BaseRet) msg.obj);
                    } else {
                        Logger.e("YSDK_RealName", "notifyRegisterRealNameToLoginModuleAsync is bad");
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
