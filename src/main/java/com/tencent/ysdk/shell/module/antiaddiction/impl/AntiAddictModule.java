/*
 * Applies server-side anti-addiction rules to login and times each play session. At login,
 * checkAntiAddictionLoginRules parses the judge data and hands each instruction to
 * executeLoginInstruction. That method stores the instruction as mInnerInstruction, invokes the
 * login callback and posts a message to mUiHandler, which opens a web window through loadUrl or
 * notifies the registered listeners on the main thread. Session timing runs through setGameStart,
 * setGameBackground, resetGameStartFromBackground and setGameEnd, which add or remove a task found
 * under the name "YSDKGameDuration" and send JudgeTimingRequests. Replies go to
 * JudgeTimingResponseHandler, which stores mDuration and posts time-limit instructions. init must
 * run first, because mUiHandler is created there, and the static flags sUserSetStartGame and
 * sIsVisitor are shared by every instance.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionInterface;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.request.JudgeTimingRequest;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.request.QueryCertificationRequest;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.request.ReportExecuteRequest;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.JudgeTimingRequestParam;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.ReportExecuteRequestParam;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.JudgeTimingResponse;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.QueryCertificationResponse;
import com.tencent.ysdk.shell.module.antiaddiction.impl.model.InnerInstruction;
import com.tencent.ysdk.shell.module.antiaddiction.impl.model.LoginJudgeModel;
import com.tencent.ysdk.shell.module.antiaddiction.impl.model.VisitorLoginModel;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 防沉迷模块
 */
public class AntiAddictModule extends Module implements AntiAddictionInterface {

    /**
     * Receives login-limit and time-limit notices on the main thread; for message codes 2 and 3 a
     * null listener means the notice is dropped.
     */
    private AntiAddictListener mAntiAddictListener;
    /**
     * Told on the main thread when the real-name check fails (the
     * MSG_NOTIFY_REAL_NAME_CHECK_FAILED path).
     */
    private AntiRegisterWindowCloseListener mAntiRegisterWindowCloseListener;
    //游戏在线的时间
    private int mDuration;
    //游戏是否在线
    private static boolean sUserSetStartGame = false;
    /**
     * Filled from the config switch in init; while false, checkAntiAddictionLoginRules and
     * setGameStart return false at once.
     */
    private boolean mIsNeedCheckRealName = false;
    //是否是游客登录
    private static boolean sIsVisitor = false;

    /**
     * Message codes for mUiHandler. Each is posted by a method of this class and handled in
     * handleMessage on the main looper.
     */
    private static final int MSG_NOTIFY_REGISTER_REAL_NAME = 1;
    private static final int MSG_NOTIFY_LOGIN_INSTRUCTION = 2;
    private static final int MSG_NOTIFY_TIME_LIMIT_INSTRUCTION = 3;
    private static final int MSG_NOTIFY_VISITOR_LOGIN = 4;
    private static final int MSG_NOTIFY_REAL_NAME_CHECK_FAILED  = 5;
    private static final int MSG_NOTIFY_VISITOR_GUIDE = 6;

    /**
     * pushId values put into each window's extraData; reportWebviewBuildCost copies the pushId
     * into its "id" field.
     */
    private static final String REAL_NAME_WINDOW_PUSH_ID = "YSDKRealNameRegister";
    private static final String VISITOR_TIPS_PUSH_ID = "YSDKVisitorWindow";
    private static final String VISITOR_GUIDE_PUSH_ID = "YSDKVisitorGuideWindow";

    /**
     * Null until init runs, so onRegisterWindowClose, registerRealName and executeLoginInstruction
     * all depend on init having been called.
     */
    private Handler mUiHandler;

    /**
     * The instruction most recently built by executeLoginInstruction, overwritten on each call, so
     * after a multi-instruction login only the last one remains. visitorLogin and registerRealName
     * replay from it and do nothing while it is null.
     */
    private InnerInstruction mInnerInstruction;

    public AntiAddictModule() {
        name = "antiAddiction";
    }

    @Override
    public void init() {
        super.init();
        //初始化
        mIsNeedCheckRealName = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false);
        // Bound to the main looper, so web windows and listener callbacks run on the UI thread
        // whichever thread posts the message, including HTTP response handlers.
        mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 处理消息
                switch (msg.what) {
                    // Opens the instruction's URL in a web window with fixed size extras. When the
                    // window closes, the login callback's onRequestLogin receives the
                    // visitorSwitch that was read when the message was handled, so login can
                    // continue.
                    case MSG_NOTIFY_REGISTER_REAL_NAME:
                        if(msg.obj instanceof InnerInstruction) {
                            final InnerInstruction innerInstruction = (InnerInstruction)msg.obj;
                            AntiAddictRet instruction = innerInstruction.getInstruction();
                            final LoginAntiAddictCallBack loginAntiAddictCallBack = innerInstruction.getLoginCallback();
                            final int visitorSwitch = innerInstruction.getVisitorLoginModel().visitorSwitch;
                            HashMap<String, String> extraData = new HashMap<>();
                            extraData.put("webview_outer_close", "false");
                            extraData.put("webview_portrait_height", "95");
                            extraData.put("webview_portrait_width", "95");
                            extraData.put("webview_landscape_height", "95");
                            extraData.put("webview_landscape_width", "80");
                            extraData.put("pushId", REAL_NAME_WINDOW_PUSH_ID);
                            String url = instruction.url;
                            loadUrl(url, extraData,  new YSDKWebBrowser.OnBrowserStateChangeListener() {
                                @Override
                                public void onPageStart() {
                                }

                                @Override
                                public void onPageFinish() {

                                }

                                @Override
                                public void onClose() {
                                    // The callback comes from the stored instruction and may be
                                    // null, so closing the window then only dismisses it.
                                    if (loginAntiAddictCallBack != null) {
                                        loginAntiAddictCallBack.onRequestLogin(visitorSwitch);
                                    }
                                }
                            });

                            // Execution is reported as soon as the window is launched, not when it
                            // closes.
                            reportExecute(instruction, System.currentTimeMillis());
                        }

                        break;
                    case MSG_NOTIFY_LOGIN_INSTRUCTION:
                        try {
                            // Listener exceptions are caught and sent to stats so one failing
                            // callback does not break the handler for later messages.
                            if (msg.obj instanceof AntiAddictRet && mAntiAddictListener != null) {
                                mAntiAddictListener.onLoginLimitNotify((AntiAddictRet) msg.obj);
                            }
                        } catch (Throwable e) {
                            StatHelper.reportStatError(null, e);
                        }
                        break;
                    case MSG_NOTIFY_TIME_LIMIT_INSTRUCTION:
                        try {
                            if (msg.obj instanceof AntiAddictRet && mAntiAddictListener != null) {
                                mAntiAddictListener.onTimeLimitNotify((AntiAddictRet) msg.obj);
                            }
                        } catch (Throwable e) {
                            StatHelper.reportStatError(null, e);
                        }
                        break;
                    // If the visitor model carries its own judge result with ret other than -1 and
                    // at least one instruction, each instruction goes to onLoginLimitNotify.
                    // Otherwise the visitor tips page opens, but only if its URL is non-empty. For
                    // example, ret -1 or an empty list falls through to the tips page.
                    case MSG_NOTIFY_VISITOR_LOGIN: {
                        try {
                            if(msg.obj instanceof InnerInstruction) {
                                InnerInstruction innerInstruction = (InnerInstruction)msg.obj;
                                String url = innerInstruction.getVisitorLoginModel().visitorLoginUrl;

                                LoginJudgeModel loginJudgeModel = innerInstruction.getVisitorLoginModel().loginJudgeModel;
                                if (loginJudgeModel != null
                                        && loginJudgeModel.ret != -1
                                        && loginJudgeModel.instructionList != null
                                        && loginJudgeModel.instructionList.size() > 0) {
                                    for (SingleInstructionModel singleInstruction : loginJudgeModel.instructionList) {
                                        // Each visitor instruction reuses the trace id of the
                                        // judge result, just as the login path does.
                                        AntiAddictRet instruction = new AntiAddictRet(singleInstruction, loginJudgeModel.traceId);
                                        mAntiAddictListener.onLoginLimitNotify(instruction);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(url)) {
                                        HashMap<String, String> extraData = new HashMap<>();
                                        extraData.put("webview_outer_close", "false");
                                        extraData.put("pushId", VISITOR_TIPS_PUSH_ID);
                                        extraData.put("webview_showed_delay", "true");
                                        loadUrl(url, extraData, null);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            StatHelper.reportStatError(null, e);
                        }
                        break;
                    }
                    // Posted by onRegisterWindowClose, for example when a real-name instruction
                    // arrives during a real-name check and visitor login does not apply.
                    case MSG_NOTIFY_REAL_NAME_CHECK_FAILED: {
                        try {
                            if (mAntiRegisterWindowCloseListener != null) {
                                mAntiRegisterWindowCloseListener.onWindowClose();
                            }
                        } catch (Throwable e) {
                            StatHelper.reportStatError(null, e);
                        }
                        break;
                    }
                    // Opens the visitor guide page from the stored visitor model, and skips it
                    // when that URL is empty.
                    case MSG_NOTIFY_VISITOR_GUIDE: {
                        if(msg.obj instanceof InnerInstruction) {
                            InnerInstruction innerInstruction = (InnerInstruction)msg.obj;
                            String visitorGuideUrl = innerInstruction.getVisitorLoginModel().visitorGuideUrl;
                            if (!TextUtils.isEmpty(visitorGuideUrl)) {
                                HashMap<String, String> extraData = new HashMap<>();
                                extraData.put("webview_outer_close", "false");
                                extraData.put("pushId", VISITOR_GUIDE_PUSH_ID);
                                loadUrl(visitorGuideUrl, extraData, null);
                            }
                        }
                    }

                }
            }
        };
    }
    /**
     * Measures only the wall-clock time of the commonJump call itself, in milliseconds, and hands
     * it to reportWebviewBuildCost together with the same URL and extras.
     */
    private void loadUrl(String link, HashMap<String, String> extraData, YSDKWebBrowser.OnBrowserStateChangeListener listener){
        long startTime = System.currentTimeMillis();
        IntentRouter.commonJump(YSDKSystem.getInstance().getPluginContext(), link,
                null, 2, extraData, listener);
        long loadTime = System.currentTimeMillis() - startTime;
        reportWebviewBuildCost(loadTime, link, extraData);
    }
    /**
     * Posts a message instead of calling the listener directly, so
     * mAntiRegisterWindowCloseListener always runs on the main thread.
     */
    @Override
    public void onRegisterWindowClose() {
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_REAL_NAME_CHECK_FAILED;
        mUiHandler.sendMessage(msg);
    }

    /**
     * Backed by a static field, so the visitor state is shared by all instances and is read by
     * every timing request as visitorSwitch 1 or 0.
     */
    @Override
    public boolean isVisitorState() {
        return sIsVisitor;
    }

    @Override
    public void setVisitorState(boolean visitorState) {
        sIsVisitor = visitorState;
    }

    @Override
    protected void selfCheck() {
        super.selfCheck();
    }

    /**
     * Returns true only when the switch is on and the judge data parses to ret other than -1 with
     * a non-empty instruction list. In that case each instruction is executed in order with one
     * shared VisitorLoginModel. Example: ret 0 with two instructions calls executeLoginInstruction
     * twice and leaves mInnerInstruction holding the second. Every false return first resets the
     * visitor state to false.
     */
    @Override
    public boolean checkAntiAddictionLoginRules(JSONObject judgeLoginData,
                                                JSONObject visitorLoginData,
                                                final LoginAntiAddictCallBack callBack,
                                                boolean isCheckRealName) {
        if (!mIsNeedCheckRealName) {
            setVisitorState(false);
            return false;
        }
        LoginJudgeModel loginJudgeModel = new LoginJudgeModel(judgeLoginData);
        if (loginJudgeModel.ret != -1
                && loginJudgeModel.instructionList != null
                && loginJudgeModel.instructionList.size() > 0) {
            VisitorLoginModel visitorLoginModel = new VisitorLoginModel(visitorLoginData);
            for (SingleInstructionModel singleInstruction : loginJudgeModel.instructionList) {
                AntiAddictRet instruction = new AntiAddictRet(singleInstruction, loginJudgeModel.traceId);
                executeLoginInstruction(instruction, visitorLoginModel, callBack, isCheckRealName);
            }
            return true;
        }
        setVisitorState(false);
        return false;
    }

    /**
     * Runs on a YSDKThreadManager thread so stat reporting stays off the caller's thread. The
     * event carries the URL, the cost in milliseconds as a string and, when present, the pushId as
     * "id".
     */
    private void reportWebviewBuildCost(final long costTime, final String url, final HashMap<String, String> extraData) {
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                Map<String, String> maps = new HashMap<>();
                maps.put("url", url);
                maps.put("duration", String.valueOf(costTime));
                if (extraData != null && extraData.containsKey("pushId")) {
                    maps.put("id", extraData.get("pushId"));
                }
                StatHelper.reportApiEventWithDeviceInfo("ysdkAntiWebviewBuildCost",
                        0, "webview build cost",
                        maps, System.currentTimeMillis(), true);
            }
        });
    }

    /**
     * Checks run in order: switch, logged-in open id, app in foreground, then duplicate start. On
     * success it sends a start request (factType 11) and adds a duration task that shares the same
     * response handler, then returns true.
     */
    @Override
    public boolean setGameStart() {
        if (!mIsNeedCheckRealName) {
            printLogInDebug("setGameStart false: 未开启实名认证开关");
            return false;
        }
        UserLoginRet ret = getLoginRet();
        if (TextUtils.isEmpty(ret.open_id)) {
            printLogInDebug("setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
            return false;
        }
        if(!YSDKLifeCycle.isForeground()) {
            printLogInDebug("setGameStart false: 当前应用不在前台，无法设置游戏开始");
            return false;
        }
        // Set before the duplicate check, so a second call returns false but the flag stays true,
        // which setGameEnd and the background methods rely on.
        sUserSetStartGame = true;
        if(checkGameTaskIsRunning()) {
            printLogInDebug("setGameStart false: 游戏已调用开始，无需再次调用，如果想结束时长统计，请调用setGameEnd()");
            return false;
        }
        printLogInDebug("setGameStart: success");

        JudgeTimingRequestParam param = new JudgeTimingRequestParam();
        param.factType = 11;
        param.platform = ePlatform.getEnum(ret.platform);
        param.openId = ret.open_id;
        param.visitorSwitch = sIsVisitor ? 1 : 0;
        JudgeTimingResponseHandler handler = new JudgeTimingResponseHandler();
        JudgeTimingRequest request = new
                JudgeTimingRequest(param,handler);
        // The request and the task are created together, so replies to this start and anything the
        // task sends through the handler both update mDuration.
        getYSDKServer().doRequest(request);
        //开始计时
        getTaskManager().addTask(new GameDurationTask(handler, sIsVisitor));

        return true;
    }

    /**
     * Package-private accessors around the singletons used by setGameStart, setGameEnd and
     * checkGameTaskIsRunning. resetGameStartFromBackground, setGameBackground and reportExecute
     * call UserApi directly instead of going through getLoginRet.
     */
    UserLoginRet getLoginRet() {
        return UserApi.getInstance().getLoginRecord();
    }
    YSDKServer getYSDKServer() {
        return YSDKServer.getInstance();
    }
    TaskManager getTaskManager() {
        return TaskManager.getInstance();
    }
    /**
     * A task counts as running only if it is found under "YSDKGameDuration" and is a
     * GameDurationTask; a task of another type under that name counts as not running.
     */
    boolean checkGameTaskIsRunning() {
        BaseTask task = getTaskManager().getTaskByName("YSDKGameDuration");
        if(task instanceof GameDurationTask) return true;
        return false;
    }
    /**
     * Needs a prior setGameStart and a logged-in open id. The flag is cleared before the task
     * check, so the session is marked ended even when no task is running, for example after
     * setGameBackground removed it. Then the method returns false.
     */
    @Override
    public boolean setGameEnd() {
        if(!sUserSetStartGame) {
            printLogInDebug("setGameEnd false: 未设置游戏开始，无法设置游戏结束");
            return false;
        }
        UserLoginRet ret = getLoginRet();
        if (TextUtils.isEmpty(ret.open_id)) {
            printLogInDebug("setGameEnd false: 用户未登录，无法设置游戏结束");
            return false;
        }
        sUserSetStartGame = false;
        if(checkGameTaskIsRunning()) {
            BaseTask task = getTaskManager().getTaskByName("YSDKGameDuration");
            // The duration is read before the task is removed, because it comes from the task
            // object.
            int duration = ((GameDurationTask)task).getDuration();
            //停止计时
            getTaskManager().removeTask("YSDKGameDuration");

            JudgeTimingRequestParam param = new JudgeTimingRequestParam();
            // factType 13 is sent with the final duration. Example: a running task reporting 120
            // is removed, 120 is sent and the method returns true.
            param.factType = 13;
            param.platform = ePlatform.getEnum(ret.platform);
            param.openId = ret.open_id;
            param.duration = duration;
            param.visitorSwitch = sIsVisitor ? 1 : 0;
            JudgeTimingResponseHandler handler = new JudgeTimingResponseHandler();
            JudgeTimingRequest request = new JudgeTimingRequest(param, handler);
            getYSDKServer().doRequest(request);
            printLogInDebug("setGameEnd: success");
            return true;
        }
        printLogInDebug("setGameEnd false: 任务未开始，无需设置游戏结束");
        printLogInDebug("setGameEnd false: 设置游戏结束失败");
        return false;
    }
    /**
     * Resumes timing only while a session is marked started. A task that is already running makes
     * this a no-op, which prevents a second task. Unlike setGameStart, it checks neither the
     * foreground state nor the open id.
     */
    @Override
    public void resetGameStartFromBackground() {
        if(sUserSetStartGame) {
            printLogInDebug("resetGameStartFromBackground");
            UserLoginRet ret = UserApi.getInstance().getLoginRecord();
            if(checkGameTaskIsRunning())
                return;
            JudgeTimingRequestParam param = new JudgeTimingRequestParam();
            param.factType = 11;
            param.platform = ePlatform.getEnum(ret.platform);
            param.openId = ret.open_id;
            param.visitorSwitch = sIsVisitor ? 1 : 0;
            JudgeTimingResponseHandler handler = new JudgeTimingResponseHandler();
            // As in setGameStart, the reply to a resumed start goes to the handler shared with the
            // task: it updates mDuration and delivers time-limit instructions.
            JudgeTimingRequest request = new
                    JudgeTimingRequest(param, handler);
            getYSDKServer().doRequest(request);
            //开始计时
            getTaskManager().addTask(new GameDurationTask(handler, sIsVisitor));
        }
    }

    /**
     * Pauses timing: it removes the task and reports its duration with factType 13, but leaves
     * sUserSetStartGame true so resetGameStartFromBackground can resume later.
     */
    @Override
    public void setGameBackground() {
        if(sUserSetStartGame) {
            printLogInDebug("setGameBackground");
            if(checkGameTaskIsRunning()) {
                BaseTask task = getTaskManager().getTaskByName("YSDKGameDuration");
                int duration = ((GameDurationTask)task).getDuration();
                //停止计时
                getTaskManager().removeTask("YSDKGameDuration");
                UserLoginRet ret = UserApi.getInstance().getLoginRecord();
                JudgeTimingRequestParam param = new JudgeTimingRequestParam();
                param.factType = 13;
                param.platform = ePlatform.getEnum(ret.platform);
                param.openId = ret.open_id;
                param.duration = duration;
                param.visitorSwitch = sIsVisitor ? 1 : 0;
                // No handler is passed, so this reply is not routed through
                // JudgeTimingResponseHandler and does not update mDuration or post time-limit
                // notices.
                JudgeTimingRequest request = new JudgeTimingRequest(param, null);
                getYSDKServer().doRequest(request);
            }
        }
    }

    /**
     * A null instruction is ignored. Otherwise it sends one execution report to the server and one
     * stat event, both stamped with the given time.
     */
    @Override
    public void reportExecute(AntiAddictRet instruction, long timestamp) {
        if (instruction != null) {
            ReportExecuteRequestParam requestParam = new ReportExecuteRequestParam();
            requestParam.instrTraceId = instruction.getTraceId();
            // Converts milliseconds to whole seconds by integer division. For example, 90500 ms
            // becomes 90.
            requestParam.execTime = (int)(timestamp / 1000);
            requestParam.ruleName = instruction.getTraceRuleName();

            UserLoginRet ret = UserApi.getInstance().getLoginRecord();
            requestParam.openId = ret.open_id;
            requestParam.platform = ePlatform.getEnum(ret.platform);

            ReportExecuteRequest request = new ReportExecuteRequest(requestParam);
            getYSDKServer().doRequest(request);

            Map<String, String> map = new HashMap<>();
            map.put("antiAddcitRuleFamily", instruction.ruleFamily);
            map.put("antiAddcitRuleName", instruction.getTraceRuleName());
            map.put("antiAddcitTraceId", instruction.getTraceId());
            StatHelper.reportApiEventWithDeviceInfo("YSDK_Anti_Addiction", 0,
                    "execute antiaddic instruction", map, timestamp, true);

        }
    }

    @Override
    public void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }
    /**
     * Static, so enabling logs affects every instance; printLogInDebug checks it on every call.
     */
    private static boolean sLogEnable = false;
    @Override
    public void setAntiAddictionListener(AntiAddictListener handler) {
        mAntiAddictListener = handler;
    }

    @Override
    public void setRegisterWindowClose(AntiRegisterWindowCloseListener antiRegisterWindowCloseListener) {
        mAntiRegisterWindowCloseListener = antiRegisterWindowCloseListener;
    }

    /**
     * Calls the stored login callback's onRequestLogin with the stored visitorSwitch. It does
     * nothing if no instruction has been stored or the callback is null.
     */
    @Override
    public void visitorLogin() {
        if(mInnerInstruction != null) {
            LoginAntiAddictCallBack loginAntiAddictCallBack = mInnerInstruction.getLoginCallback();
            int visitorSwitch = mInnerInstruction.getVisitorLoginModel().visitorSwitch;
            if (loginAntiAddictCallBack != null) {
                loginAntiAddictCallBack.onRequestLogin(visitorSwitch);
            }
        }
    }

    /**
     * Reopens the real-name window on the main thread from the last stored instruction.
     */
    @Override
    public void registerRealName() {
        //实名认证
        if (mInnerInstruction != null) {
            Message msg = Message.obtain();
            msg.what = MSG_NOTIFY_REGISTER_REAL_NAME;
            msg.obj = mInnerInstruction;
            mUiHandler.sendMessage(msg);
        }
    }

    /**
     * Stores the instruction first, then branches on isCheckRealName. The callback runs
     * synchronously on the caller's thread, before the posted UI work.
     */
    void executeLoginInstruction(AntiAddictRet instruction, VisitorLoginModel visitorLoginModel,
                                 final LoginAntiAddictCallBack callBack, boolean isCheckRealName) {
        final InnerInstruction innerInstruction = new InnerInstruction(instruction, visitorLoginModel, callBack);
        mInnerInstruction = innerInstruction;

        // During a real-name check only the "xg_smrz" family acts, and other families are ignored.
        // A visitorSwitch of 1 with visitorLoginState 0 marks the user as a visitor and posts the
        // visitor login message; any other combination posts the check-failed message.
        if (isCheckRealName) {
            if (instruction.ruleFamily.equals("xg_smrz")) {
                if (visitorLoginModel.visitorSwitch == 1
                        && visitorLoginModel.visitorLoginState == 0) {
                    setVisitorState(true);
                    callBack.onVisitorLogin();
                    Message msg = Message.obtain();
                    msg.what = MSG_NOTIFY_VISITOR_LOGIN;
                    msg.obj = innerInstruction;
                    mUiHandler.sendMessage(msg);
                } else {
                    onRegisterWindowClose();
                }
            }
        }else {
            // Outside a real-name check, "xg_smrz" reports onRegisterRealName and opens the
            // real-name window. Every other family reports onExecuteInstruction and forwards the
            // instruction to the listener as a login limit.
            switch (instruction.ruleFamily) {
                case "xg_smrz":
                    callBack.onRegisterRealName();
                    printLogInDebug("user need register real name");
                    Message realNameMsg = Message.obtain();
                    realNameMsg.what = MSG_NOTIFY_REGISTER_REAL_NAME;
                    realNameMsg.obj = innerInstruction;
                    mUiHandler.sendMessage(realNameMsg);
                    break;
                default:
                    callBack.onExecuteInstruction(instruction);
                    printLogInDebug("user has login anti-addict limit");
                    Message msg = Message.obtain();
                    msg.what = MSG_NOTIFY_LOGIN_INSTRUCTION;
                    msg.obj = instruction;
                    mUiHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Acts only on ret 0. It stores the server's duration in mDuration and posts one time-limit
     * message per instruction, each tagged with the response trace id. A non-zero ret leaves
     * mDuration unchanged and posts nothing.
     */
    class JudgeTimingResponseHandler implements HttpResponseHandler<JudgeTimingResponse> {

        @Override
        public void onResponse(JudgeTimingResponse response) {
            if (response.ret == 0) {
                mDuration = response.getDuration();
                if (response.getInstructionList() != null && response.getInstructionList().size() > 0) {
                    for (SingleInstructionModel singleInstruction : response.getInstructionList()) {
                        printLogInDebug("user has time anti-addict limit");
                        AntiAddictRet instruction = new AntiAddictRet(singleInstruction, response.getTraceId());
                        Message msg = Message.obtain();
                        msg.what = MSG_NOTIFY_TIME_LIMIT_INSTRUCTION;
                        msg.obj = instruction;
                        mUiHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * A null callback returns before any request is built. The login record is copied into a new
     * UserLoginRet, and its login type, platform, open id and access token are sent. The
     * response's certification result is passed straight to the callback.
     */
    @Override
    public void queryCertification(final QueryCertificationCallback callback) {
        if(callback == null){
            return;
        }

        UserLoginRet userLoginRet = new UserLoginRet();
        UserApi.getInstance().getLoginRecord(userLoginRet);

        QueryCertificationRequest request = new QueryCertificationRequest(userLoginRet.getLoginType(), userLoginRet.platform, userLoginRet.open_id, userLoginRet.getAccessToken(), new HttpResponseHandler<QueryCertificationResponse>() {
            @Override
            public void onResponse(QueryCertificationResponse response) {
                callback.onQueryCertification(response.getCertificationRect());
            }
        });
        getYSDKServer().doRequest(request);
    }

    /**
     * Returns the last duration stored by JudgeTimingResponseHandler; it is 0 until a start or end
     * request gets a ret-0 reply.
     */
    @Override
    public int getGameDuration() {
        return mDuration;
    }

    /**
     * Logs at debug level under the tag "YSDK_AntiAddiction", and only while sLogEnable is true.
     */
    @Override
    public void printLogInDebug(String msg) {
        if(sLogEnable)
            Log.d("YSDK_AntiAddiction", msg);
    }

}
