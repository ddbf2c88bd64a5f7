/*
 * Floating-icon module that registers itself as the inner login listener during init. A successful
 * login for a new account fetches the menu; on success the menu data is stored in FloatMenu and
 * the icon window is shown on the UI thread. A logout clears the remembered account and closes
 * every icon window. Red-point changes reach the icon through notifyStateChange, which only acts
 * once the server has allowed the icon.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenu;
import com.tencent.ysdk.shell.module.icon.impl.request.GetMenuRequest;
import com.tencent.ysdk.shell.module.icon.impl.request.GetMenuResponse;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

/**
 * Floating icon module, registered as "icon": after a login it fetches the menu and shows the
 * icon; a logout closes every icon window.
 */
public class IconModule extends Module implements UserInnerLoginListener {
    public static final String TAG = "YSDK ICON";
    private static final String ICON_VERSION = "YSDK_ICON_1";
    /**
     * The openId whose menu was last requested; null before any login and after a logout.
     */
    private String mCurrentOpenId = null;

    public IconModule() {
        super();
        name = "icon";
    }

    @Override
    public void init() {
        super.init();
        // Without this registration OnLoginNotify is never called and no icon appears.
        UserApi.setUserInnerLoginListener(this);
    }

    public String getIconVersion() {
        return ICON_VERSION;
    }

    /**
     * A red point became new or was read; the icon's dot is refreshed if the icon is in use.
     */
    public void notifyStateChange(String iconID, boolean hasNew) {
        Logger.d(TAG, "notifyStateChange " + iconID + " " + hasNew);
        if (!FloatMenu.getMenuInstance().isIconCanBeShowed()) {
            return;
        }
        if (hasNew) {
            FloatMenu.getMenuInstance().setIconIsNew(true);
        }
        // The view refresh is posted because this can be called from any thread.
        YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                IconManager.getInstance().updateIconViewRedPoint();
            }
        });
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        if (ret == null) {
            return;
        }
        // 登出：关闭所有icon窗口
        if (ret.getLoginType() == 3) {
            // Clearing the id makes a later login of the same account load the menu again.
            mCurrentOpenId = null;
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    IconManager.getInstance().closeAllView();
                }
            });
            return;
        }
        if (ret.ret != 0 || ret.flag != 0) {
            Logger.e(TAG, "icon login fail");
            return;
        }
        // 同一账号再次登录时icon已经在展示
        if (ret.open_id.equals(mCurrentOpenId)) {
            return;
        }
        // The id is recorded when the request is sent, not when it succeeds.
        mCurrentOpenId = ret.open_id;
        loadMenu(ret);
    }

    private void loadMenu(UserLoginRet ret) {
        // Guest accounts send the pay token and every other platform sends the access token.
        String token = ePlatform.Guest.val() == ret.platform ? ret.getPayToken() : ret.getAccessToken();
        // The stored menu tag is sent with the request; it is empty until a first reply has set
        // one.
        GetMenuRequest request = new GetMenuRequest(ePlatform.getEnum(ret.platform), ret.open_id, token,
                FloatMenu.getMenuInstance().getMenuTag(), new HttpResponseHandler<GetMenuResponse>() {
            @Override
            public void onResponse(final GetMenuResponse response) {
                // A nonzero server code leaves FloatMenu unchanged and no icon is shown.
                if (response.ret != 0) {
                    Logger.w(TAG, "get menu fail " + response.toString());
                    return;
                }
                // Menu data is stored before the UI task is posted, so showIconWindow reads the
                // new items and flags.
                FloatMenu.getMenuInstance().updateMenu(response);
                YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        IconManager.getInstance().showIconWindow(response.mIconUrl);
                    }
                });
            }
        });
        YSDKServer.getInstance().doRequest(request);
    }
}
