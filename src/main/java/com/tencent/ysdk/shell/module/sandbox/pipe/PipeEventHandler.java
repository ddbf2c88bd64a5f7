/*
 * Routes an integer event code and its map payload, as received by PipeService over the binder, to
 * sandbox marking, free-login state, pay callback or QQ login. Each code is tested by its own if,
 * so an unknown code does nothing.
 */
package com.tencent.ysdk.shell.module.sandbox.pipe;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;
import com.tencent.ysdk.shell.module.sandbox.SandboxLoginHandler;
import com.tencent.ysdk.shell.module.sandbox.SandboxPayModule;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;

import java.util.Map;

public class PipeEventHandler {
  private static final String TAG = "pipe_handler";

  public static Map dispatchEvent(final int event, Map msg) {
    Logger.d(TAG, "dispatchEvent: " + event);

    // EVENT_MARK_SANDBOX
    if (event == 1) {
      Logger.d(TAG, "handle EVENT_MARK_SANDBOX event");
      SandboxLoginHandler.handleMarkSandbox(msg);
    }

    // EVENT_FREE_LOGIN
    if (event == 16) {
      Logger.d(TAG, "handle EVENT_FREE_LOGIN event");

      // This branch needs a non-null msg; an absent key gives null, and each value is cast to
      // String.
      String loginInfo = (String) msg.get("loginInfo");
      String sessionType = (String) msg.get("sessionType");
      String sessionId = (String) msg.get("sessionId");

      // Session type and id are stored before the loginInfo check, so they change even when
      // loginInfo is null or empty.
      SandboxConfig.setSessionType(sessionType);
      SandboxConfig.setSessionId(sessionId);

      if (TextUtils.isEmpty(loginInfo)) {
        Logger.e(TAG, "loginInfo is null");
      } else {
        // 保存免登录态信息
        FreeLoginUserApiImpl.getInstance().setLoginInfo(loginInfo);
      }
    }

    // EVENT_PAY_CALLBACK
    if (event == 302) {
      Logger.d(TAG, "handle EVENT_PAY_CALLBACK event");
      SandboxPayModule.getInstance().sendPayCallback(msg);
    }

    // EVENT_PLUGIN_QQ_LOGIN
    if (event == 402) {
      Logger.d(TAG, "handle EVENT_PLUGIN_QQ_LOGIN event");
      UserApi.getInstance().login(ePlatform.QQ);
    }

    // The binder caller receives null for every event.
    return null;
  }
}
