/*
 * Gives the rest of the SDK one entry point to the anti-addiction module, which is looked up by
 * name in ModuleManager the first time getInstance runs. Each method forwards to that module when
 * it was found. Otherwise the call does nothing and returns a fixed default: false for the boolean
 * methods and -1 for getGameDuration. The lookup is never retried, so a missing or wrongly typed
 * module leaves every call inert for the life of the instance.
 */
package com.tencent.ysdk.shell.module.antiaddiction;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;

import org.json.JSONObject;

public class AntiAddictionApi {

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile AntiAddictionApi mInstance;
    /**
     * Stays null when ModuleManager is null or the module named antiAddiction does not implement
     * AntiAddictionInterface.
     */
    private AntiAddictionInterface antiAddictionImpl = null;

    public static AntiAddictionApi getInstance() {
        if (mInstance == null) {
            synchronized (AntiAddictionApi.class) {
                if (mInstance == null) {
                    // The instance is filled in through temp and published to mInstance only at
                    // the end. No thread can see it before the lookup has set antiAddictionImpl.
                    AntiAddictionApi temp = new AntiAddictionApi();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("antiAddiction");
                        if (module instanceof AntiAddictionInterface) {
                            temp.antiAddictionImpl = (AntiAddictionInterface) module;
                        } else {
                            Logger.d("YSDK_AntiAddiction", "getModuleByName anti addiction bad");
                        }
                    }
                    mInstance = temp;
                }
            }
        }
        return mInstance;
    }

    /**
     * 检测防沉迷规则
     *
     * @param judgeLoginData  登录接口返回
     * @param  visitorLoginData 游客登录方式登录获取
     * @return 是否继续触发防沉迷
     */
    public boolean checkAntiAddictionLoginRules(final JSONObject judgeLoginData, final JSONObject visitorLoginData, final LoginAntiAddictCallBack loginAntiAddictCallBack, boolean isCheckRealName) {
        // With no module this returns false and logs. This method and onRegisterWindowClose are
        // the only ones that log the missing module; the rest fail silently.
        boolean handled = false;
        if (antiAddictionImpl != null) {
            handled = antiAddictionImpl.checkAntiAddictionLoginRules(judgeLoginData, visitorLoginData, loginAntiAddictCallBack, isCheckRealName);
        } else {
            Logger.d("YSDK_RealName", "checkAntiAddictionLoginRules bad");
        }
        return handled;
    }

    /**
     * 注册窗口关闭
     */
    public void onRegisterWindowClose() {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.onRegisterWindowClose();
        } else {
            Logger.d("YSDK_RealName", "onRegisterWindowClose bad");
        }
    }

    /**
     * 设置防沉迷游戏开始
     */
    public boolean setGameStart() {
        // False comes back both when the module returns false and when there is no module, so
        // false alone does not say which.
        boolean bOk = false;
        if (null != antiAddictionImpl) {
            bOk =  antiAddictionImpl.setGameStart();
        }

        return bOk;
    }

    /**
     * 设置防沉迷游戏结束
     */
    public boolean setGameEnd() {
        boolean bOk = false;
        if (null != antiAddictionImpl) {
            bOk =  antiAddictionImpl.setGameEnd();
        }

        return bOk;
    }

    /**
     * Forwards to the module's reportExecute. Without a module the report is dropped with no log.
     */
    public void reportExecuteInstruction(AntiAddictRet antiAddictRet, long execTime) {
        if (null != antiAddictionImpl) {
            antiAddictionImpl.reportExecute(antiAddictRet, execTime);
        }
    }

    /**
     * 设置防沉迷监听器
     */
    public void setAntiAddictListener(AntiAddictListener listener) {
        // Without a module the listener is discarded and never receives callbacks through this
        // class.
        if (null != antiAddictionImpl) {
            antiAddictionImpl.setAntiAddictionListener(listener);
        }
    }

    /**
     * 设置注册窗口关闭监听器
     */
    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        if (null != antiAddictionImpl) {
            antiAddictionImpl.setRegisterWindowClose(listener);
        }
    }

    /**
     * 游戏退后台，退回前台，重置游戏开始时间
     */
    public void resetGameStartFromBackground() {
        if (null != antiAddictionImpl) {
            antiAddictionImpl.resetGameStartFromBackground();
        }
    }

    /**
     * 游戏退后台
     */
    public void setGameBackground() {
        if (null != antiAddictionImpl) {
            antiAddictionImpl.setGameBackground();
        }
    }

    /**
     * 设置日志开关
     */
    public void setLogEnable(boolean enable) {
        if (null != antiAddictionImpl) {
            antiAddictionImpl.setLogEnable(enable);
        }
    }

    public boolean isVisitorState() {
        // Without a module this reports false, which looks the same as a non-visitor state.
        boolean ret = false;
        if (null != antiAddictionImpl) {
            ret = antiAddictionImpl.isVisitorState();
        }

        return ret;
    }

    public void setVisitorState(boolean isVisitorState) {
        if (null != antiAddictionImpl) {
            antiAddictionImpl.setVisitorState(isVisitorState);
        }
    }

    public void visitorLogin() {
        if (null != antiAddictionImpl) {
            antiAddictionImpl.visitorLogin();
        }
    }

    public void registerRealName() {
        if (null != antiAddictionImpl) {
            antiAddictionImpl.registerRealName();
        }
    }

    public void queryCertification(final QueryCertificationCallback callback) {
        // Without a module the callback is never invoked, so a caller waiting on it gets no
        // answer.
        if (null != antiAddictionImpl) {
            antiAddictionImpl.queryCertification(callback);
        }
    }

    public int getGameDuration() {
        if (null != antiAddictionImpl) {
            return antiAddictionImpl.getGameDuration();
        }

        // -1 marks the missing-module case; when the module exists, its value is passed through
        // unchanged.
        return -1;
    }

    public void printLogInDebug(String msg) {
        // Debug messages also go through the module, so nothing is printed when it is absent.
        if (null != antiAddictionImpl) {
            antiAddictionImpl.printLogInDebug(msg);
        }
    }
}
