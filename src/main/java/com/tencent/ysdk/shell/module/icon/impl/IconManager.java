/*
 * Manages a floating icon, its slide-out menu, a drag-to-close target and an embedded web page,
 * all added as panel windows through the activity's WindowManager. The icon is built lazily on
 * first use, placed from a per-user stored position (clamped to the screen), and shown only when
 * the menu's config and sandbox checks allow it. Touch callbacks move the icon, show the close
 * target while dragging, snap the icon to a screen edge on release and save that spot. A tap
 * rotates the icon, then swaps it for the menu, and a full-screen transparent layer or the web
 * page's close callback returns to the icon. closeAllView detaches every window and drops the
 * singleton so the next getInstance starts fresh.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenu;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenuBG;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenuView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.HideIconViewAnimatorImpl;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IHideIconViewAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IShowIconBubbleAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconCloseView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewBubbleWrapper;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewConstants;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewInterface;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewStorageHelper;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategy;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategyFactory;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.ShowHideIconBubbleAnimatorImpl;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IconManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile IconManager instance;
    private static final String TAG = "YSDK MyWindowManager";
    private static final String URL_PARA_MYAPP_REPORT_ID = "scene";
    private static final String URL_PARA_MYAPP_REPORT_ID_VALUE = "20180701";
    private static final String URL_PARA_GAME_SCREEN_DIR = "gameScreenDir";
    private static final String URL_PARA_ICON_VERSION = "version";
    private static final String URL_PARA_YSDK_VERSION = "YSDKVersion";
    private static final String URL_PARA_PKG_NAME = "pkgname";
    private IconViewInterface mIconView;
    /**
     * Created once by getIconViewLayoutParams and then shared: the hide and bubble animators get
     * this same object, so later position and size edits through it affect them as well.
     */
    private WindowManager.LayoutParams mIconWindowParams;
    private WindowManager mWindowManager;
    private FloatMenuView mFloatMenuView;
    private FloatMenuBG mBackGround;
    private IconCloseView mIconCloseView;
    private YSDKWebBrowser mH5SampleView;
    private View mEmptyCloseButton;
    private IHideIconViewAnimator hideIconViewAnimator;
    /**
     * Static so the value set before the icon exists is still applied when initIconView builds the
     * touch strategy.
     */
    private static boolean sIsSupportNotch; // 游戏是否支持刘海屏

    private IconViewTouchStrategy mIconViewTouchStrategy;

    private YSDKThreadManager mThreadManager;
    /**
     * In dp, not pixels; getIconViewLayoutParams converts it when no usable stored y exists, e.g.
     * 92 dp at density 3 gives 276 px.
     */
    private static final int DEFAULT_FLOATING_BALL_LOCATION_Y = 92;
    /**
     * Start time of the menu in ms, or -1 when no duration is pending; static, so it outlives a
     * reset singleton.
     */
    private static long mFloatShowTime = -1;
    private boolean mIsIconViewInit;
    /**
     * Window position of the icon when the last drag began; read to restore the icon after a
     * declined close, to report the move and to place the icon in resetAndShowIconWindow.
     */
    private Point mDownLocation = new Point();
    /**
     * Computed when the singleton is built, so the plugin context must already be available at the
     * first getInstance call.
     */
    private int mBubbleSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getPluginContext(), IconViewConstants.BUBBLE_SOURCE_SIZE_DP);

    /**
     * Drag and tap handling for the icon: down records the start position, move drags the window
     * and lights the close target, up either closes or snaps to an edge.
     */
    private IconViewTouchStrategy.IconViewTouchCallback mIconViewTouchCallback = new IconViewTouchStrategy.IconViewTouchCallback() {

        @Override
        public void onTouchDown() {
            // Snapshot of the window coordinates, not the finger, so a declined close can put the
            // icon back exactly where the drag began.
            if (mIconView != null) {
                WindowManager.LayoutParams lp = getIconViewLayoutParams();
                mDownLocation.x = lp.x;
                mDownLocation.y = lp.y;
            }
        }

        @Override
        public void onTouchMove(int x, int y) {
            // Each move repositions the window without saving it or lifting screen limits; only
            // the final snap in moveToEdge persists a location.
            updateIconViewLocation(x, y);
            updateFloatMenuBg(x, y);
        }

        @Override
        public void onTouchUp(int x, int y, int edge) {
            if (mIconView == null) {
                return;
            }
            mIconView.clearViewAnimation();
            // Dropping the icon over the close target hides it and asks whether to stop showing
            // it; any other drop snaps it to the edge chosen by the touch strategy.
            if (mBackGround.isInRange(x, y)) {
                hideIconWindow();
                mIconCloseView.showNoMoreTipsWindow();
            } else {
                moveToEdge(edge);
            }

            // The move is reported and the close target detached in both branches, so a drop onto
            // the target also counts as a move.
            reportIconMoveEvent();
            changeVisibility(mBackGround, false);
        }

        @Override
        public void onCancel() {
            mIconView.clearViewAnimation();
            changeVisibility(mBackGround, false);
        }

        @Override
        public void onClick(View v) {
            Logger.d(TAG, "onClick");
            // Taps during a running rotation are ignored, so a double tap cannot start the menu
            // twice.
            if (v.getAnimation() != null && v.getAnimation().hasStarted()) {
                return;
            }
            hideIconViewAnimator.clearAnimator(mIconView.getIconView());
            // Resizing before the spin makes the rotation play on the icon's layout size rather
            // than a shrunk or hidden state.
            handleIconViewSizeByMode();
            FloatMenu.getMenuInstance().setIconIsNew(false);
            // Spins the icon one turn over 300 ms around its centre; only when the animation ends
            // is the icon hidden and the menu shown.
            RotateAnimation rotateAnimation = new RotateAnimation(359f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setDuration(300);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getInstance().hideIconWindow();
                    getInstance().showFloatWindow();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }); // rotate
            v.setAnimation(rotateAnimation);
            v.startAnimation(rotateAnimation);

            if (mIconView != null) {
                IconModuleStat.reportIconEvent("YSDK_Icon_CLICK_ICON", 0, "onClick", null, StatConstants.EventType.Click, "icon");
            }
        }
    };

    /**
     * Answers from the close prompt that showIconWindow's drop-on-target path opens.
     */
    private IconCloseView.OnIconCloseTipClickCallback mIconCloseTipClickCallback = new IconCloseView.OnIconCloseTipClickCallback() {

        @Override
        public void onCloseClick() {
            hideIconWindow();
        }

        @Override
        public void onNoCloseClick() {
            // Declining the close clears any running animations, makes the icon visible again and
            // moves it back to the drag start; the last two arguments save that spot and lift
            // screen limits.
            mIconView.clearIconLayoutAnimation();
            mIconView.clearViewAnimation();
            mIconView.getIconView().setVisibility(View.VISIBLE);
            mIconViewTouchStrategy.correctLocation(mIconView.getIconView(), mDownLocation);
            updateIconViewLocation(mDownLocation.x, mDownLocation.y,
                    true, false);
        }
    };

    /**
     * The menu and close-target views exist from construction, while the icon view waits for
     * initIconView.
     */
    private IconManager() {
        mThreadManager = YSDKThreadManager.getInstance();
        mFloatMenuView = new FloatMenuView(YSDKSystem.getInstance().getPluginContext());
        mBackGround = new FloatMenuBG(YSDKSystem.getInstance().getPluginContext());
    }

    public static IconManager getInstance() {
        if (instance == null) {
            synchronized (IconManager.class) {
                if (instance == null) {
                    instance = new IconManager();
                }
            }
        }
        return instance;
    }

    /**
     * Idempotent; closeAllView clears the flag so a later call builds new views.
     */
    private void initIconView() {
        if (mIsIconViewInit) {
            return;
        }

        mIconViewTouchStrategy = IconViewTouchStrategyFactory
                .getCommonTouchStrategy(YSDKSystem.getInstance(), mIconViewTouchCallback);
        mIconViewTouchStrategy.setAppNotchSupport(sIsSupportNotch);

        mIconCloseView = new IconCloseView(YSDKSystem.getInstance().getPluginContext(), mIconCloseTipClickCallback);

        // Reads a config flag that must equal the string "true" to wrap the plain icon in a
        // bubble-capable wrapper; any other value, including the default "false", uses the plain
        // icon.
        boolean isIconBubbleOpen = Config.readConfig("YSDK_ICON_BUBBLE", "false").equals("true");
        if (isIconBubbleOpen) {
            mIconView = new IconViewBubbleWrapper(YSDKSystem.getInstance().getPluginContext(),
                    new IconView(YSDKSystem.getInstance().getPluginContext(),
                            mIconViewTouchStrategy));
        } else {
            mIconView = new IconView(YSDKSystem.getInstance().getPluginContext(),
                    mIconViewTouchStrategy);
        }

        // getIconViewLayoutParams reads the icon's layout size, so mIconView must be assigned
        // before these animators are created from it.
        if (mIconView instanceof IconViewBubbleWrapper) {
            IShowIconBubbleAnimator showIconBubbleAnimator = new ShowHideIconBubbleAnimatorImpl(getIconViewLayoutParams());
            ((IconViewBubbleWrapper) mIconView).setShowIconBubbleAnimator(showIconBubbleAnimator);
        }

        hideIconViewAnimator = new HideIconViewAnimatorImpl(getIconViewLayoutParams());
        mIconView.setHideIconViewAnimator(hideIconViewAnimator);
        mIsIconViewInit = true;
    }

    /**
     * Attaches the full-screen close target on the first move and then only updates its highlight;
     * changeVisibility skips views that are already attached.
     */
    private void updateFloatMenuBg(int x, int y) {
        if (mBackGround == null) {
            return;
        }
        changeVisibility(mBackGround, true);
        mBackGround.changeFocus(mBackGround.isInRange(x, y));
        changeVisibility(mEmptyCloseButton, true);
    }

    /**
     * Positions are written as "{x,y}", e.g. a drag from 0,276 to 960,500 gives "{0,276}" and
     * "{960,500}".
     */
    private Map<String, String> getMoveEventMap() {
        Map<String, String> map = new HashMap<>();
        map.put("iconPrePosition", "{" + mDownLocation.x + "," + mDownLocation.y + "}");
        WindowManager.LayoutParams lp = getIconViewLayoutParams();
        map.put("iconAftPosition", "{" + lp.x + "," + lp.y + "}");
        return map;
    }

    private void reportIconMoveEvent() {
        Map<String, String> map = getMoveEventMap();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Move_Icon", 0,
                "icon move", map, System.currentTimeMillis(), true);
    }

    /**
     * Edge codes follow getIconViewEdgeByLocation: 1 snaps to the right, 2 to the top, 3 to the
     * nearer side, and any other value, including 0, to the left.
     */
    private void moveToEdge(int edge) {
        Logger.d(TAG, "edge " + edge);

        if (mIconView == null) {
            return;
        }

        // Full opacity on release undoes any fading before the hide animation is restarted below.
        mIconView.getIconView().setAlpha(1.0f);

        int screenWidth = ViewUtils.getScreenWindowWidth(YSDKSystem.getInstance().getActivity());
        int navigationBarHeight = ViewUtils.getNavigationBarHeight(YSDKSystem.getInstance().getActivity());
        boolean needDelay = false;
        int x = mIconWindowParams.x;
        int y = mIconWindowParams.y;
        // needDelay is true when the icon starts more than 90 px from its target edge. Example
        // with screen width 1080, icon width 120, no navigation bar: edge 1 moves x to 960 and
        // delays when x < 990; edge 3 at x 400 gives 460 <= 540, so x becomes 0 and always delays.
        switch (edge) {
            default:
                needDelay = x > 90;
                x = 0;
                break;
            case 1:
                needDelay = x < (screenWidth - 90);
                x = screenWidth - mIconView.getIconView().getWidth() - navigationBarHeight;
                break;
            case 2:
                needDelay = y > 90;
                y = 0;
                break;
            case 3:
                if (x + mIconView.getIconView().getWidth() / 2 > screenWidth / 2) {
                    x = screenWidth - mIconView.getIconView().getWidth() - navigationBarHeight;
                } else {
                    x = 0;
                }
                needDelay = true;
                break;
        }

        Point point = new Point(x, y);
        // The touch strategy may shift the point further, so the corrected values replace the
        // computed ones.
        mIconViewTouchStrategy.correctLocation(mIconView.getIconView(), point);
        x = point.x;
        y = point.y;

        if (mIconView.getIconView().getVisibility() != View.VISIBLE) {
            mIconView.getIconView().setVisibility(View.VISIBLE);
        }
        // Saves the snapped spot for the current user and lifts screen limits so the window can
        // sit at the computed coordinates.
        updateIconViewLocation(x, y, true, true);
        boolean isShow = FloatMenu.getMenuInstance().getIconIsNew();
        mIconView.updateViewContent(isShow);

        // A resize to the layout size also forces the delayed hide.
        if (handleIconViewSizeByMode())
            needDelay = true;
        mIconView.startHideIcon(needDelay, mIconView);
    }

    /**
     * In any mode other than 0 the window and the view get the icon's layout size and the window
     * is relaid; returns true only then.
     */
    private boolean handleIconViewSizeByMode() {
        if (mIconView.getCurrentIconViewMode() != 0) {
            WindowManager.LayoutParams params = getIconViewLayoutParams();
            params.width = mIconView.getLayoutViewWidth();
            params.height = mIconView.getLayoutViewHeight();
            ViewGroup.LayoutParams viewParams = mIconView.getIconView().getLayoutParams();
            viewParams.width = mIconView.getLayoutViewWidth();
            viewParams.height = mIconView.getLayoutViewHeight();
            mIconView.getIconView().setLayoutParams(viewParams);
            getWindowManager().updateViewLayout(mIconView.getIconView(), params);
            return true;
        }

        return false;
    }

    private void updateIconViewLocation(int x, int y) {
        updateIconViewLocation(x, y, false, false);
    }

    /**
     * Does nothing while the icon is hidden, so moves made while it is GONE are lost, not queued.
     */
    private void updateIconViewLocation(int x, int y, boolean storage, boolean isOutOfLimit) {
        if (mIconView == null || mIconView.getIconView().getVisibility() != View.VISIBLE) {
            return;
        }
        WindowManager.LayoutParams lp = getIconViewLayoutParams();
        lp.x = x;
        lp.y = y;
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges; without it the
        // window manager keeps it inside the display.
        if (isOutOfLimit) {
            lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        // The edge is worked out from the new coordinates before relaying, then handed to the icon
        // so its look can follow the side it sits on.
        int edge = getIconViewEdgeByLocation(lp.x, lp.y);
        getWindowManager().updateViewLayout(mIconView.getIconView(), lp);
        mIconView.setEdge(edge);
        // Stored under the login record's open_id, so every user keeps an own position.
        if (storage) {
            IconViewStorageHelper.updateIconViewLocation(
                    UserApi.getInstance().getLoginRecord().open_id, lp.x, lp.y);
        }
    }

    /**
     * Expects mIconWindowParams to exist already, i.e. the icon was set up by an earlier show; the
     * window becomes a square of the bubble source size at the drag-start position.
     */
    public void resetAndShowIconWindow() {
        mIconWindowParams.height = mIconWindowParams.width = mBubbleSourceSize;
        mIconWindowParams.x = mDownLocation.x;
        mIconWindowParams.y = mDownLocation.y;
        showIconWindow(null);
    }

    /**
     * Synchronized so two callers cannot both add the icon window; the view is built before the
     * config checks so that the other methods find it even when showing is refused.
     */
    public synchronized void showIconWindow(String IconUrl) {
        Logger.d(TAG, "showIconWindow");
        initIconView();

        if (!FloatMenu.getMenuInstance().isIconCanBeShowed()) {
            Logger.d(TAG, "icon can't be showed by config ");
            return;
        }

        if (!FloatMenu.getMenuInstance().isSandboxIconCanBeShowed()) {
            Logger.d(TAG, "icon can't be showed by sandbox config ");
            return;
        }

        WindowManager.LayoutParams params = getBasicWindowManagerLayoutParams();

        // The close target is only given full-screen layout params here; it is attached later by
        // updateFloatMenuBg during a drag.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mBackGround.setLayoutParams(params);
        mBackGround.isAdded = true;

        WindowManager.LayoutParams iconViewLayoutP = getIconViewLayoutParams();
        Point location = new Point(iconViewLayoutP.x, iconViewLayoutP.y);
        // Clamps a stored position that may come from another screen size or orientation into the
        // visible area.
        iconViewLocationInitCorrect(location);

        iconViewLayoutP.x = location.x;
        iconViewLayoutP.y = location.y;

        mIconView.getIconView().setLayoutParams(iconViewLayoutP);

        int edge = getIconViewEdgeByLocation(iconViewLayoutP.x, iconViewLayoutP.y);

        // A view already attached is relaid instead of added, since adding it again to the
        // WindowManager throws.
        if (mIconView.getIconView().getParent() != null) {
            getWindowManager().updateViewLayout(mIconView.getIconView(), iconViewLayoutP);
        } else {
            getWindowManager().addView(mIconView.getIconView(), iconViewLayoutP);
        }
        mIconView.setEdge(edge);
        // A null or empty URL keeps the current image; updateIconImage returns early and logs.
        updateIconImage(IconUrl);
        boolean isShow = FloatMenu.getMenuInstance().getIconIsNew();
        mIconView.updateViewContent(isShow);
        mIconView.getIconView().setVisibility(View.VISIBLE);
        mIconView.startShadowIcon();
        // true requests the delayed variant of the hide animation after each show.
        mIconView.startHideIcon(true, mIconView);

        IconModuleStat.reportIconEvent("YSDK_Icon_SHOW_ICON", 0, "showIconWindow", null,
                StatConstants.EventType.Show, "icon");

    }

    /**
     * Builds the params once: size from the icon's layout, position from storage for the current
     * user, y falling back to 92 dp when the stored value is 0 or less. A stored x is not checked
     * here; showIconWindow clamps it.
     */
    private WindowManager.LayoutParams getIconViewLayoutParams() {
        if (mIconWindowParams != null) {
            return mIconWindowParams;
        }
        mIconWindowParams = getBasicWindowManagerLayoutParams();

        mIconWindowParams.width = mIconView.getLayoutViewWidth();
        mIconWindowParams.height = mIconView.getLayoutViewHeight();

        int locationXFromStorage = IconViewStorageHelper.getLocationXFromStorage(
                UserApi.getInstance().getLoginRecord().open_id);
        int locationYFromStorage = IconViewStorageHelper.getLocationYFromStorage(
                UserApi.getInstance().getLoginRecord().open_id);
        if (locationYFromStorage <= 0) {
            locationYFromStorage = ViewUtils.dip2px(YSDKSystem.getInstance().getPluginContext(),
                    DEFAULT_FLOATING_BALL_LOCATION_Y);
        }

        Point location = new Point(locationXFromStorage, locationYFromStorage);

        mIconWindowParams.x = location.x;
        mIconWindowParams.y = location.y;

        Logger.d(TAG, "init x : " + location.x + " , y : " + location.y
                + " , locationXFromStorage : " + locationXFromStorage + " , locationYFromStorage : " + locationYFromStorage);

        mIconWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        return mIconWindowParams;
    }

    /**
     * Keeps the whole icon on screen. Example with window width 1080 and icon width 120: x -20
     * becomes 0 and x 1050 becomes 960; y is clamped against height the same way.
     */
    private void iconViewLocationInitCorrect(Point iconViewLocation) {
        int width = ViewUtils.getScreenWindowWidth(YSDKSystem.getInstance().getActivity());
        int height = ViewUtils.getScreenWindowHeight(YSDKSystem.getInstance().getActivity());

        if (iconViewLocation.x < 0) {
            iconViewLocation.x = 0;
        }

        if (iconViewLocation.y < 0) {
            iconViewLocation.y = 0;
        }
        if (iconViewLocation.x > width - mIconView.getLayoutViewWidth()) {
            iconViewLocation.x = width - mIconView.getLayoutViewWidth();
        }
        if (iconViewLocation.y > height - mIconView.getLayoutViewHeight()) {
            iconViewLocation.y = height - mIconView.getLayoutViewHeight();
        }
    }

    /**
     * Downloads and decodes the image on a thread from the thread manager; a failed request, bad
     * stream or null bitmap leaves the old image and only logs.
     */
    private void updateIconImage(final String iconURL) {
        if (TextUtils.isEmpty(iconURL)) {
            Logger.e(TAG, "Icon URL is Empty can`t update");
            return;
        }
        initIconView();
        if (!TextUtils.isEmpty(iconURL)) {
            mThreadManager.start(new Runnable() {

                @Override
                public void run() {
                    try (InputStream in = new URL(iconURL).openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            if (mIconView != null) {
                                mIconView.updateIconImage(bitmap);
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Refreshes the red dot from the menu's new-item flag; initIconView makes sure an icon object
     * exists even before the first show.
     */
    public void updateIconViewRedPoint() {
        initIconView();
        if (mIconView != null) {
            Log.d(IconRedPointManager.TAG, "Icon notifyStateChange updateViewRed point");
            boolean isShow = FloatMenu.getMenuInstance().getIconIsNew();
            mIconView.updateViewContent(isShow);
        } else {
            Log.d(IconRedPointManager.TAG, "Icon notifyStateChange has no Icon to be show");
        }
    }

    /**
     * Only sets GONE; the window stays attached, so showIconWindow later relays it instead of
     * adding it again.
     */
    public void hideIconWindow() {
        Logger.d(TAG, "hideIconWindow");
        if (mIconView != null) {
            mIconView.getIconView().setVisibility(View.GONE);
        }
    }

    // 显示弹层
    public void showFloatWindow() {

        Logger.d(TAG, "showFloatWindow");
        // 显示弹层之前判断是否可以显示
        if (!FloatMenu.getMenuInstance().isIconCanBeShowed()) {
            Logger.d(TAG, "float menu can't be showed by config ");
            return;
        }
        if (!FloatMenu.getMenuInstance().isSandboxIconCanBeShowed()) {
            Logger.d(TAG, "float menu can't be showed by sandbox config ");
            return;
        }

        // The touch strategy comes from initIconView, so this call must precede
        // forceCorrectLocation below.
        initIconView();
        mFloatMenuView.updateViewContent();
        WindowManager.LayoutParams params = getBasicWindowManagerLayoutParams();

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        Point point = new Point(0, 0);
        // Starting at 0,0, the strategy moves the point off any cutout; the result adjusts the
        // menu's params before they are set, and the menu is centred vertically on the start side.
        mIconViewTouchStrategy.forceCorrectLocation(mFloatMenuView, point);
        Logger.d(TAG, point.toString());
        mFloatMenuView.adjustNotchIfExist(params, point);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mFloatMenuView.setLayoutParams(params);
        mFloatMenuView.showView(true);
        mFloatShowTime = System.currentTimeMillis();

        // Created once and reused: a transparent full-screen view that catches taps outside the
        // menu.
        if (mEmptyCloseButton == null) {
            mEmptyCloseButton = new View(YSDKSystem.getInstance().getPluginContext());
            mEmptyCloseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.d(TAG, "empty close button click");
                    // With the web page open, a tap closes the page and menu and reports the
                    // menu's visible time; the time is reset to -1 so it is reported at most once
                    // per show. Without a page, the menu is hidden and the icon shown.
                    if (mH5SampleView != null) {
                        mH5SampleView.closeFromOuter();
                        mFloatMenuView.onFloatMenuClose();
                        Map<String, String> value = new HashMap<>();
                        if (mFloatShowTime > 0) {
                            value.put("showDuration", String.valueOf(System.currentTimeMillis() - mFloatShowTime));
                            mFloatShowTime = -1;
                        }

                        IconModuleStat.reportIconEvent("YSDK_Icon_FLOAT_WINDOW_DURATION", 0,
                                "floatWindowDuration", value, StatConstants.EventType.Click, "floatWindow");

                    } else {
                        hideFloatWindow();
                        showIconWindow(null);
                    }

                }
            });

        }
        mEmptyCloseButton.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams emptyCloseParams = getBasicWindowManagerLayoutParams();

        emptyCloseParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        emptyCloseParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        mEmptyCloseButton.setLayoutParams(emptyCloseParams);

        mFloatMenuView.hasBeenAdded = true;

        // Both views are attached with changeVisibility, so a repeated call while they are shown
        // adds nothing.
        changeVisibility(mEmptyCloseButton, true);
        changeVisibility(mFloatMenuView, true);

        // A random UUID without hyphens, 32 hex chars, tags this single menu view for the page
        // event.
        String pvid = UUID.randomUUID().toString().replace("-", "");
        IconModuleStat.IconEventParams param = new IconModuleStat.IconEventParams();
        param.setEventName("YSDK_Icon_FLOAT_SHOW");
        param.setFlag(0);
        param.setRetDetail("showFloatWindow");
        param.setPageType(StatConstants.PageType.FloatWindow);
        param.setPageId("1");
        param.setPvId(pvid);
        param.setEventType(StatConstants.EventType.Show);
        param.setEventTarget("floatWindow");

        IconModuleStat.reportIconPageEvent(param);


    }

    // 关闭浮层
    public void hideFloatWindow() {
        Logger.d(TAG, "hideFloatWindow");
        // Both views are detached from the window manager; the close view is also set GONE.
        if (mFloatMenuView != null) {
            changeVisibility(mFloatMenuView, false);
        }
        if (mEmptyCloseButton != null) {
            mEmptyCloseButton.setVisibility(View.GONE);
            changeVisibility(mEmptyCloseButton, false);
        }
    }

    /**
     * Shows by attaching and hides by detaching, using the view's own layout params, so those must
     * be set first. Calls for a view already in the wanted state do nothing, and window-manager
     * errors are logged, not thrown.
     */
    public void changeVisibility(View view, boolean needShow) {

        if (view == null) {
            return;
        }

        try {
            if (needShow) {
                if (view.getParent() == null) {
                    getWindowManager().addView(view, view.getLayoutParams());
                }
            } else {
                if (view.getParent() != null) {
                    getWindowManager().removeView(view);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }

    }

    /**
     * Returns null for an empty URL; otherwise rebuilds the browser through initH5Para, appends
     * icon version, package name, screen direction, a fixed scene value and the SDK version as
     * query parameters, and loads the merged URL.
     */
    public YSDKWebBrowser loadUrlInH5(String inH5Url) {
        Logger.d(TAG, "loadUrlInH5Async");
        if (YSDKTextUtils.ckIsEmpty(inH5Url)) {
            Logger.e(TAG, "jumpUrl is null");
            return null;
        }

        initH5Para();
        String para = URL_PARA_ICON_VERSION + "=" + IconApiImpl.getInstance().getIconVersion()
                + "&" + URL_PARA_PKG_NAME + "=" + YSDKSystem.getInstance().getPluginContext().getPackageName()
                + "&" + URL_PARA_GAME_SCREEN_DIR + "=" + YSDKSystem.getInstance().getGameScreenDir().val()
                + "&" + URL_PARA_MYAPP_REPORT_ID + "=" + URL_PARA_MYAPP_REPORT_ID_VALUE
                + "&" + URL_PARA_YSDK_VERSION + "=" + YSDKSystem.getInstance().getVersion();
        String totalUrl = YSDKURLUtils.marge(inH5Url, para);

        mH5SampleView.loadURL(totalUrl);
        mH5SampleView.setVisibility(View.VISIBLE);
        return mH5SampleView;
    }

    public void showErrorPage(boolean show) {
        initH5Para();
        mH5SampleView.showErrorPage(show);
        mH5SampleView.setVisibility(View.VISIBLE);
    }

    /**
     * The browser size is passed as percentages of the screen left free. Example: menu width 300
     * doubled to 600 on a 1080 wide window gives 100 - 55.56 = 44.44; in portrait a corrected icon
     * y of 90 on height 2340 gives 96.15, while landscape keeps height 0 and gives 100.
     */
    private void initH5Para() {
        initIconView();
        int width;
        int height = 0;

        initIconView();
        width = mFloatMenuView.getWidth();
        int orientation = DeviceUtils.getOrientation(YSDKSystem.getInstance().getActivity());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Point point = new Point(0, 0);
            mIconViewTouchStrategy.forceCorrectLocation(mIconView.getIconView(), point);
            height = point.y;
        }


        width *= 2;
        // 因为传入的参数是百分比
        float widthPercent = 100 - (width * 100.0f / ViewUtils
                .getScreenWindowWidth(YSDKSystem.getInstance().getActivity()));
        float heightPercent = 100
                - (height * 100.0f / ViewUtils
                .getScreenWindowHeight(YSDKSystem.getInstance().getActivity()));

        // Each call fetches the browser again and registers a fresh listener on it, replacing the
        // previous field value.
        mH5SampleView = YSDKWebBrowserManager.getInstance(YSDKWebBrowserManager.FLOAT_MENU_WEBVIEW_TYPE, YSDKSystem
                .getInstance().getActivity(), widthPercent, heightPercent);

        mH5SampleView.setScene(YSDKWebBrowser.BrowserScene.FLOAT_MENU);
        mH5SampleView
                .regOnBrowserStateChangeListener(new YSDKWebBrowser.OnBrowserStateChangeListener() {

                    @Override
                    public void onPageStart() {

                    }

                    @Override
                    public void onPageFinish() {
                    }

                    @Override
                    public void onClose() {
                        // Closing the page drops the browser reference, detaches the menu and
                        // close layer and shows the icon again.
                        removeH5();
                        hideFloatWindow();
                        showIconWindow(null);
                    }
                });
    }

    public void removeH5() {
        Logger.d(TAG, "removeH5Async");
        if (mH5SampleView != null) {
            // Unregistering first keeps the dropped browser from calling back into this manager.
            mH5SampleView.regOnBrowserStateChangeListener(null);
            mH5SampleView = null;
        }

    }

    /**
     * Cached from the activity current at the first call; later activity changes do not replace
     * it.
     */
    public WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) YSDKSystem.getInstance()
                    .getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public void onResume() {
        Logger.d(TAG, "onResume");
    }

    public void onPause() {

        Logger.d(TAG, "onPause");
    }

    /**
     * Removal errors are swallowed so one view that was never attached cannot stop the others from
     * being detached. Clearing instance makes the next getInstance build a new manager with new
     * menu and background views.
     */
    public void closeAllView() {
        Logger.d(TAG, "closeAllView");

        if (mH5SampleView != null) {
            removeH5();
            mH5SampleView = null;
        }
        if (mIconView != null) {
            mIconView.getIconView().setVisibility(View.GONE);
            mIconView.clearViewAnimation();
            try {
                getWindowManager().removeView(mIconView.getIconView());

            } catch (Exception e) {

            }
            mIconView = null;
            mIsIconViewInit = false;
        }
        if (mFloatMenuView != null) {
            mFloatMenuView.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(mFloatMenuView);
            } catch (Exception e) {

            }
            mFloatMenuView = null;
        }

        if (mBackGround != null) {
            mBackGround.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(mBackGround);
            } catch (Exception e) {

            }
            mBackGround = null;
        }

        if (mEmptyCloseButton != null) {
            mEmptyCloseButton.setVisibility(View.GONE);
            try {

                getWindowManager().removeView(mEmptyCloseButton);
            } catch (Exception e) {

            }
            mEmptyCloseButton = null;
        }
        instance = null;
    }

    /**
     * TYPE_APPLICATION_PANEL places these windows above the activity window. On API levels above P
     * the window may lay out into short-edge cutouts. LEFT|TOP gravity makes x and y offsets from
     * the top-left corner.
     */
    public WindowManager.LayoutParams getBasicWindowManagerLayoutParams() {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        return params;
    }

    /**
     * Returns 0 left, 1 right, 2 top or 3 bottom. Without a screen rect the checks need exact
     * full-screen edges; with one, the left test allows up to one icon width from rect.left.
     * Positions matching none fall back to getEdgeByOrientation.
     */
    private int getIconViewEdgeByLocation(int x, int y) {
        int width = ViewUtils.getScreenWidth(YSDKSystem.getInstance().getActivity());
        int height = ViewUtils.getScreenHeight(YSDKSystem.getInstance().getActivity());
        int edge = 0;
        Rect screenRect = mIconViewTouchStrategy.getScreenRect();

        int currentOrientation = DeviceUtils.getOrientation(YSDKSystem.getInstance().getActivity());
        if (screenRect == null) {
            Logger.d(TAG, "screenRect is null");
            if (x == 0)
                edge = 0;
            else if (x == width - mIconView.getIconView().getWidth())
                edge = 1;
            else if (y <= 0)
                edge = 2;
            else if (y == height - mIconView.getIconView().getHeight())
                edge = 3;
            else {
                edge = getEdgeByOrientation(currentOrientation, x, y, width, height);
            }
        } else {
            if (x <= screenRect.left + mIconView.getIconView().getWidth())
                edge = 0;
            else if (x == screenRect.right - mIconView.getIconView().getWidth())
                edge = 1;
            else if (y <= screenRect.top)
                edge = 2;
            else if (y == screenRect.bottom - mIconView.getIconView().getHeight())
                edge = 3;
            else {
                edge = getEdgeByOrientation(currentOrientation, x, y, width, height);
            }
        }

        return edge;
    }

    /**
     * Picks the nearest band. Portrait 1080x2340: y 300 < 540 gives 2, y 2000 > 1800 gives 3, else
     * x > 540 gives 1, otherwise 0. Landscape 2340x1080: x < 540 gives 0, x > 1800 gives 1, y <
     * 540 gives 2, otherwise 3. Any other orientation returns 0.
     */
    private int getEdgeByOrientation(int orientation, int x, int y, int width, int height) {
        int edge = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (y < width / 2) {
                edge = 2;
            } else if (y > height - width / 2) {
                edge = 3;
            } else if (x > width / 2) {
                edge = 1;
            } else {
                edge = 0;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (x < height / 2) {
                edge = 0;
            } else if (x > width - height / 2) {
                edge = 1;
            } else if (y < height / 2) {
                edge = 2;
            } else {
                edge = 3;
            }
        }
        return edge;
    }

    /**
     * Stored statically for strategies made later and pushed to the current one if the icon
     * already exists.
     */
    public void setNotchSupport(boolean isSupport) {
        IconManager.sIsSupportNotch = isSupport;
        if (mIconViewTouchStrategy != null) {
            mIconViewTouchStrategy.setAppNotchSupport(isSupport);
        }
    }

    /**
     * Only the bubble wrapper shows bubbles, and it exists only after initIconView created the
     * window params, so mIconWindowParams is set here; the current spot is saved as the restore
     * position first.
     */
    public void showIconBubble(MsgItem msgItem) {
        if (mIconView instanceof IconViewBubbleWrapper) {
            mDownLocation.x = mIconWindowParams.x;
            mDownLocation.y = mIconWindowParams.y;
            ((IconViewBubbleWrapper) mIconView).showBubble(msgItem);
        }
    }
}
