/*
 * Shows one ad as a full-screen panel window over the current activity and closes it on skip, tap
 * or timeout. show first builds and attaches the overlay, then loads the picture asynchronously
 * through PicLoadManager. On success, a three-second countdown on the main-thread handler updates
 * the skip label and then hides the overlay and reports a jump; on failure the overlay is hidden
 * at once. A tap on the picture opens the action target and reports a click. The window manager
 * and the inflated views are kept in fields and reused when show is called again on the same
 * instance.
 */
package com.tencent.ysdk.shell.module.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.util.HashMap;

/**
 * 广告实体
 */
public class ADView {
    /**
     * Root of the inflated layout; whether its parent is null is how initUI and hide tell if it is
     * attached to the window manager.
     */
    private RelativeLayout mContainer;
    private int screenWidth;
    private int screenHeight;
    private WindowManager mWindowManager;
    private ImageView mImageView;
    /**
     * Picture URL that show loads; it is also reported as IMAGE_URL with the jump event.
     */
    private String url;
    /**
     * Target that an image tap opens; it is reported as ACTION_URL with the jump event and as the
     * detail string with the click event.
     */
    private String action;
    private TextView jumpOverTextView;
    // Runs the countdown on the main thread, where onSuccess runs from onPostExecute.
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ADView(String url, String action) {
        this.url = url;
        this.action = action;
    }


    /**
     * initUI must run first, so that mImageView and jumpOverTextView exist and the overlay is
     * attached before the load callback touches them.
     */
    public void show() {
        initUI();

        PicLoadManager.asyncLoadImage(url, mImageView, new PicLoadManager.PicLoadListener() {
            @Override
            public void onSuccess() {
                // The label starts at 2 once the picture is set, then drops to 1 at 1000 ms and to
                // 0 at 2000 ms, before the close at 3000 ms.
                jumpOverTextView.setText("跳过 2");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jumpOverTextView.setText("跳过 1");
                    }
                }, 1000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jumpOverTextView.setText("跳过 0");
                    }
                }, 2000);
                // After 3000 ms the overlay closes itself and a jump event is reported. A tap on
                // skip closes it sooner and leaves this report as the skip's; a tap on the image
                // cancels it. hide() tolerates a container that is already removed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(ADManagerStat.PARAM_AD_ACTION_URL, action);
                        map.put(ADManagerStat.PARAM_AD_IMAGE_URL, url);
                        ADManagerStat.reportADBasicEvent(ADManagerStat.EVENT_AD_JUMP, 0, "", map);
                    }
                }, 3000);
            }

            @Override
            public void onError() {
                // A failed load hides the overlay that initUI already attached, so no window
                // without a picture stays on screen.
                hide();
            }
        });
    }




    private void initUI(){
        // Taken from the current activity on the first call and reused on later calls.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        // The layout is inflated again only when one of the three view references is missing; it
        // uses the plugin context, and views are found by Res ids.
        if (mImageView == null || mContainer == null || jumpOverTextView == null) {
            mContainer = (RelativeLayout) LayoutInflater.from(YSDKSystem.getInstance().getPluginContext()).inflate(
                    Res.layout("com_tencent_ysdk_ad"), null);
            mImageView = mContainer.findViewById(Res.id("com_tencent_ysdk_ad_imageView"));
            jumpOverTextView = mContainer.findViewById(Res.id("com_tencent_ysdk_ad_jumpover"));
            jumpOverTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        // Screen size is read again on every call, and the window is sized to the full width and
        // height.
        screenWidth = ViewUtils.getScreenWidth(YSDKSystem.getInstance().getApplicationContext());
        screenHeight = ViewUtils.getScreenHeight(YSDKSystem.getInstance().getApplicationContext());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        params.height = screenHeight;
        params.width = screenWidth;
        // A container that is already attached is only re-laid out, because the window manager
        // rejects adding the same view twice.
        if (mContainer.getParent() == null) {
            mWindowManager.addView(mContainer, params);
        } else {
            mWindowManager.updateViewLayout(mContainer, params);
        }
        mContainer.setVisibility(View.VISIBLE);
        // The listener is set again on each call and uses this instance's action and url.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click cancels the countdown, opens the action target, reports the action
                // string as detail, and then closes the overlay.
                handler.removeCallbacksAndMessages(null);
                IntentRouter.commonJump(YSDKSystem.getInstance().getActivity(), action, YSDKWebBrowserManager.LOAD_URL_WEBVIEW_TYPE);
                ADManagerStat.reportADBasicEvent(ADManagerStat.EVENT_AD_CLICK, 0, action, null);
                hide();
            }
        });
    }

    /**
     * Called from the skip tap, the image tap, a load error and the 3000 ms timer, so it can run
     * more than once; exceptions are printed and swallowed so that they never reach the click or
     * timer callback.
     */
    private synchronized void hide() {
        try {
            mContainer.setVisibility(View.GONE);
            if (mContainer.getParent() != null) {
                mWindowManager.removeView(mContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
