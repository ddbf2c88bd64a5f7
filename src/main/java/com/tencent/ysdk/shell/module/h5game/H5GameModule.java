package com.tencent.ysdk.shell.module.h5game;

import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;

/**
 * H5 game module, registered under the name "h5game": switches on the JS SDK (H5GameJSSDKManager)
 * that an H5 game page calls through the JS bridge.
 */
public class H5GameModule extends Module {
    public static final String TAG = "YSDK_H5GAME";

    public H5GameModule() {
        super();
        // ModuleManager lookups by name must use exactly this string.
        name = "h5game";
    }

    @Override
    public void init() {
        super.init();
        // The switch defaults to off; while it is off every JS SDK request returns at once.
        boolean enable = Config.isSwitchEnabled("YSDK_H5GAME_SWITCH", false);
        // Read only here, in init. A later change to the switch reaches the manager only if init
        // runs again.
        H5GameJSSDKManager.getInstance().isConfigEnable = enable;
        Logger.d(TAG, "H5GameModule enable: " + enable);
    }
}
