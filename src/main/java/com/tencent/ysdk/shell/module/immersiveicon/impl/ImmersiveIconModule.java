/*
 * Keeps the features fetched for the logged-in user and answers the game's calls against them.
 * OnLoginNotify starts a GetFeatureRequest when a successful login brings a new open id. The
 * response replaces mFeatureItems after each red flag is checked against the read state in
 * IconRedPointManager, and each item is then pushed to the listener if one is registered.
 * performImmersiveIconAction finds an item by desc and opens its page, while notifyStateChange
 * finds one by iconID and updates its red flag. init must run first, since it registers the module
 * for login notifications.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconInterface;
import com.tencent.ysdk.shell.module.immersiveicon.impl.request.GetFeatureRequest;
import com.tencent.ysdk.shell.module.immersiveicon.impl.request.GetFeatureResponse;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftInnerApi;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Immersive icon module, registered as "immersiveIcon": after a login it fetches the features
 * (gift, activity pages) the game shows in its own UI, opens a feature's page on request and
 * tells the game's listener when a feature's red point changes.
 */
public class ImmersiveIconModule extends Module implements ImmersiveIconInterface, UserInnerLoginListener {
    public static final String TAG = "YSDK IMMERSIVE ICON";
    private static final String ICON_VERSION = "YSDK_1";
    private static final String PARAM_UID = "uid";

    /**
     * The list is replaced as a whole, never added to, so a loop sees either the old list or the
     * new one; items inside it still have their red flag changed in place.
     */
    private volatile List<FeatureItem> mFeatureItems = new ArrayList<>();
    private OnStateChangeListener mListener;
    /**
     * Open id of the last login that started a fetch; a repeat notification for the same id starts
     * no new request.
     */
    private String mCurrentOpenId = null;

    public ImmersiveIconModule() {
        super();
        name = "immersiveIcon";
    }

    @Override
    public void init() {
        super.init();
        UserApi.setUserInnerLoginListener(this);
    }

    @Override
    public String getImmersiveIconVersion() {
        return ICON_VERSION;
    }

    @Override
    public void performImmersiveIconAction(String tag) {
        performImmersiveIconAction(tag, null);
    }

    /**
     * Opens the page of the feature whose desc is tag, with the extra data and the game's uid added
     * to its url, and marks its red point read.
     */
    @Override
    public void performImmersiveIconAction(String tag, HashMap<String, String> extraData) {
        // Matches on desc only; an item with no page is treated like a missing one.
        final FeatureItem item = findItem(tag, null);
        if (item == null || TextUtils.isEmpty(item.getJmpUrl())) {
            Logger.e(TAG, "no feature for " + tag);
            return;
        }
        // Copying keeps the caller's map unchanged when uid is added.
        final HashMap<String, String> data = extraData != null ? new HashMap<>(extraData) : new HashMap<String, String>();
        // A uid supplied by the caller wins over the game's uid.
        if (!data.containsKey(PARAM_UID)) {
            data.put(PARAM_UID, LaunchGiftInnerApi.getGameUID());
        }
        // Builds key=value pairs joined by "&" with only values encoded, e.g. "a=1&uid=42"; the
        // pair order follows HashMap iteration.
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            params.append(params.length() > 0 ? "&" : "").append(entry.getKey()).append("=")
                    .append(YSDKURLUtils.getUrlEncodeValue(entry.getValue()));
        }
        final String url = YSDKURLUtils.marge(item.getJmpUrl(), params.toString());
        Logger.d(TAG, "perform " + item.toString());
        // The browser work runs on the UI thread. The red point is recorded as read with the
        // item's iconID and ts once the page is opened.
        YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                YSDKWebBrowser browser = YSDKWebBrowserManager.getInstance(YSDKWebBrowserManager.LOAD_URL_WEBVIEW_TYPE,
                        YSDKSystem.getInstance().getActivity(), 0, 0);
                browser.setScene(YSDKWebBrowser.BrowserScene.NORMAL);
                browser.loadURL(url);
                browser.setVisibility(android.view.View.VISIBLE);
                IconRedPointManager.stateUpdate(item.getIconID(), item.getTs());
            }
        });
    }

    @Override
    public void regOnStateChangeListener(OnStateChangeListener listener) {
        // Replays every red-point state already fetched, so a listener registered after the
        // response still learns each one.
        mListener = listener;
        // 已经拉取到的红点马上告诉游戏
        for (FeatureItem item : mFeatureItems) {
            notifyListener(item);
        }
    }

    @Override
    public void notifyStateChange(String innerTag, boolean hasNew) {
        // Matches on iconID only; an unknown id changes nothing.
        FeatureItem item = findItem(null, innerTag);
        if (item == null) {
            return;
        }
        item.setRed(hasNew);
        notifyListener(item);
    }

    private void notifyListener(FeatureItem item) {
        if (mListener != null) {
            mListener.onStateChange(item.getDesc(), item.isRed());
        }
    }

    /**
     * A null argument skips that test, and the first item matching either test is returned; with
     * both null the result is always null.
     */
    private FeatureItem findItem(String desc, String iconID) {
        for (FeatureItem item : mFeatureItems) {
            if ((desc != null && desc.equals(item.getDesc())) || (iconID != null && iconID.equals(item.getIconID()))) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        if (ret == null) {
            return;
        }
        // Login type 3 clears the open id and the features, so the next login fetches again even
        // for the same id.
        if (ret.getLoginType() == 3) {
            mCurrentOpenId = null;
            mFeatureItems = new ArrayList<>();
            return;
        }
        // Only a login with ret and flag both 0 and a new open id goes on. The id is stored before
        // the response arrives, so a failed fetch is not repeated for that id until a type 3 login
        // clears it.
        if (ret.ret != 0 || ret.flag != 0 || ret.open_id.equals(mCurrentOpenId)) {
            return;
        }
        mCurrentOpenId = ret.open_id;
        // The guest platform sends its pay token; every other platform sends its access token.
        String token = ePlatform.Guest.val() == ret.platform ? ret.getPayToken() : ret.getAccessToken();
        GetFeatureRequest request = new GetFeatureRequest(ePlatform.getEnum(ret.platform), ret.open_id, token,
                new HttpResponseHandler<GetFeatureResponse>() {
            @Override
            public void onResponse(GetFeatureResponse response) {
                // On failure the previous features stay in place.
                if (response.ret != 0) {
                    Logger.w(TAG, "get feature fail " + response.toString());
                    return;
                }
                // 红点只在本地没有读过时才算新的
                for (FeatureItem item : response.featureItems) {
                    if (item.isRed()) {
                        item.setRed(IconRedPointManager.needShowRedPoint(item.getIconID(), item.getTs()));
                    }
                }
                // The flags are settled before the swap, so listeners only ever see adjusted
                // values.
                mFeatureItems = response.featureItems;
                for (FeatureItem item : mFeatureItems) {
                    notifyListener(item);
                }
            }
        });
        YSDKServer.getInstance().doRequest(request);
    }
}
