/*
 * Contract of the anti-addiction module. It covers login-time rule checks that answer through a
 * LoginAntiAddictCallBack, game start, end and background timing, instruction-execution reports,
 * visitor state, real-name registration, certification queries and debug logging.
 */
package com.tencent.ysdk.shell.module.antiaddiction;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;

import org.json.JSONObject;

/**
 * 防沉迷模块("antiAddiction")对外的接口, 由 AntiAddictionApi 调用
 */
public interface AntiAddictionInterface {

    /**
     * The two JSON payloads are passed already parsed. An implementation can answer through the
     * boolean result, through callBack's methods, or both.
     */
    boolean checkAntiAddictionLoginRules(JSONObject judgeLoginData, JSONObject visitorLoginData,
            LoginAntiAddictCallBack callBack, boolean isCheckRealName);

    void onRegisterWindowClose();

    boolean setGameStart();

    boolean setGameEnd();

    /**
     * Reports that an instruction returned earlier was carried out; timestamp is passed through as
     * given.
     */
    void reportExecute(AntiAddictRet instruction, long timestamp);

    void setAntiAddictionListener(AntiAddictListener handler);

    void setRegisterWindowClose(AntiRegisterWindowCloseListener listener);

    void resetGameStartFromBackground();

    void setGameBackground();

    void setLogEnable(boolean enable);

    boolean isVisitorState();

    void setVisitorState(boolean visitorState);

    void visitorLogin();

    void registerRealName();

    void queryCertification(QueryCertificationCallback callback);

    /**
     * Returns the game duration as an int; its unit is not fixed by this contract.
     */
    int getGameDuration();

    void printLogInDebug(String msg);
}
