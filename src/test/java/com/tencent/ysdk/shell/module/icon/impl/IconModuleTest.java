/*
 * Exercises the floating icon that follows a QQ login, in the windows Start.roots lists. setUp
 * launches the shell, and each test logs in under its own Android ID through qqLogin. Tests drive
 * the icon with touch events shifted by its WindowManager position, move the main looper's clock
 * with later, and find views by type from the last root back to the first. tearDown switches real
 * view animations off, empties the cloud map and logs out, so the next test begins with no icon
 * windows.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenuBG;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenuView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewBubbleWrapper;
import com.tencent.ysdk.shell.module.icon.impl.request.FlipSensorManager;
import com.tencent.ysdk.shell.module.user.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.Collections;

import standin.ShellEndpoints;
import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The floating icon after a QQ sign-in: shown, dragged, closed, tapped, its menu, its bubble, logout. */
@RunWith(RobolectricTestRunner.class)
public class IconModuleTest {

    @Before
    public void setUp() throws Exception {
        Start.launch();
    }

    @After
    public void tearDown() throws Exception {
        ShadowView.setUseRealViewAnimations(false);
        ShellEndpoints.CLOUD_CONF.clear();
        YSDKApi.logout();
        Start.settle(100);
    }

    /**
     * Signs in with QQ on a device of its own (the QQ user follows the device, an adult registered under a real name),
     * as the game's QQ button does, and waits for the floating icon that follows.
     */
    public static void qqLogin(String device) throws Exception {
        // The device id fixes the QQ user. Two logins with the same string, as in the drag, tips
        // and bubble tests, return to the same user and to whatever the shell kept for them.
        Settings.Secure.putString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        Start.realName("19900101");
        YSDKApi.login(ePlatform.QQ);
        // Polls up to 100 times at 100 ms for an IconView, then settles 200 ms more; if none
        // appears the caller's later lookups return null.
        for (int i = 0; i < 100 && find(IconView.class) == null; i++) Start.settle(100);
        Start.settle(200);
    }

    /** Moves the clock (delays, animations) and lets the work it starts finish. */
    public static void later(long millis) throws Exception {
        // idleFor advances the paused main looper's clock and runs the tasks that fall due; the
        // 300 ms settle then gives work those tasks start time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Start.settle(300);
    }

    /** The first view of {@code type} in the windows, searched from the top down; null if none. */
    public static <T extends View> T find(Class<T> type) {
        // Walks the roots from the end of the list, the top in the javadoc's words, and returns
        // the first root that holds a match.
        for (int i = Start.roots().size() - 1; i >= 0; i--) {
            View v = find(Start.roots().get(i), type);
            if (v != null) return type.cast(v);
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        // Depth first, the view itself before its children in child order, so the first match
        // found is returned.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The url loaded in the web window on top. */
    public static String page() {
        WebView web = find(WebView.class);
        // Null when no window holds a WebView; otherwise the last url that WebView's shadow
        // recorded.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    private static void touch(View icon, int action, int x, int y) {
        // Icon windows are placed by their layout params' x and y, which the tests also read back
        // as the icon's position.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        // The event is built in screen terms, then shifted by minus the window's origin so the
        // view gets its own coordinates. For example, a window at x=300 touched at 330 receives
        // x=30.
        event.offsetLocation(-lp.x, -lp.y);
        icon.dispatchTouchEvent(event);
        // Each event's posted work runs before the next event is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WindowManager.LayoutParams at(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    /** A finger put on the icon's middle, moved to (x, y) and lifted there. */
    private static void drag(int x, int y) {
        View icon = find(IconView.class);
        // Starts at the icon's centre in screen terms: the window's x plus half the view's width,
        // and likewise for y.
        int fromX = at(icon).x + icon.getWidth() / 2, fromY = at(icon).y + icon.getHeight() / 2;
        touch(icon, MotionEvent.ACTION_DOWN, fromX, fromY);
        // Moves halfway first, then to the target, and lifts there, so the drag arrives as two
        // move steps.
        touch(icon, MotionEvent.ACTION_MOVE, (fromX + x) / 2, (fromY + y) / 2);
        touch(icon, MotionEvent.ACTION_MOVE, x, y);
        touch(icon, MotionEvent.ACTION_UP, x, y);
    }

    /** Drags the icon onto the close zone that shows while it is dragged. */
    private static void dropOnCloseZone() throws Exception {
        later(1000);
        View icon = find(IconView.class);
        int fromX = at(icon).x + icon.getWidth() / 2, fromY = at(icon).y + icon.getHeight() / 2;
        touch(icon, MotionEvent.ACTION_DOWN, fromX, fromY);
        // The close zone shows only while dragging, so it is looked up after a first 40-pixel move
        // and a settle.
        touch(icon, MotionEvent.ACTION_MOVE, fromX + 40, fromY + 40);
        Start.settle(100);
        int[] zone = new int[2];
        View remove = find(FloatMenuBG.class).findViewById(Res.id("com_tencent_ysdk_icon_movetoremove_icon"));
        // getLocationInWindow gives the zone's top-left corner. Half its width and height are
        // added so the finger lands on its centre.
        remove.getLocationInWindow(zone);
        zone[0] += remove.getWidth() / 2;
        zone[1] += remove.getHeight() / 2;
        touch(icon, MotionEvent.ACTION_MOVE, zone[0], zone[1]);
        touch(icon, MotionEvent.ACTION_UP, zone[0], zone[1]);
    }

    /** A tap on the icon, and the frames of its turn (a view animation on a window's root, which the host does not draw). */
    private static void tap() throws Exception {
        // Real view animations let the tap start an Animation that can be read from the icon;
        // tearDown turns them off again.
        ShadowView.setUseRealViewAnimations(true);
        View icon = find(IconView.class);
        touch(icon, MotionEvent.ACTION_DOWN, at(icon).x + 20, at(icon).y + 20);
        touch(icon, MotionEvent.ACTION_UP, at(icon).x + 20, at(icon).y + 20);
        Animation turn = icon.getAnimation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Stepping the turn to now and to now plus its duration runs it to its end by hand, since
        // no frame would advance it otherwise.
        turn.getTransformation(now, new Transformation());
        turn.getTransformation(now + turn.getDuration(), new Transformation());
        later(100);
    }

    @Test
    public void loginFetchesTheMenuAndShowsTheIconWithItsRedPoint() throws Exception {
        qqLogin("icon-show");
        // The menu request must already have been served during login.
        assertTrue(StandInServer.get().served.contains("GET ysdk.qq.com/icon/myapp_game_assist_menu"));
        IconView icon = find(IconView.class);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // TYPE_APPLICATION_PANEL places the icon in a panel window attached to the activity's
        // window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, at(icon).type);
        assertEquals(View.VISIBLE, icon.findViewById(Res.id("com_tencent_ysdk_icon_icon_redr")).getVisibility());
        String token = "access_token=" + UserApi.getInstance().getLoginRecord().getAccessToken();
        // No log line may carry the login's access token as an access_token= parameter.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains(token));
    }

    @Test
    public void flipDetectionListensAgainWhenTheActivityResumes() {
        FlipSensorManager flip = FlipSensorManager.getInstance();
        SensorManager sensors = (SensorManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.SENSOR_SERVICE);
        flip.regFlipListener(() -> { });
        // Pausing removes the sensor listener. Resuming puts exactly one back while a flip
        // listener is registered.
        flip.onPause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        flip.onResume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        flip.removeFlipListener();
        // Once the flip listener is removed, resuming registers nothing.
        flip.onResume();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void dragSnapsTheIconToTheNearestEdgeAndTheUserFindsItThereAgain() throws Exception {
        qqLogin("icon-drag");
        View icon = find(IconView.class);
        // The first root's width is taken as the screen width.
        int screen = Start.roots().get(0).getWidth();
        drag(screen - 60, 200);
        Start.settle(100);
        // At the right edge the icon stops short by the navigation bar's height as well as its own
        // width. For example, a 480-pixel screen, an icon 60 wide and a 48-pixel bar give x = 372.
        int navigationBar = icon.getResources().getDimensionPixelSize(
                icon.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        assertEquals(screen - icon.getWidth() - navigationBar, at(icon).x);
        YSDKApi.logout();
        Start.settle(100);
        qqLogin("icon-drag");
        View again = find(IconView.class);
        // After the re-login a new IconView is built. It still keeps the edge x and a y between
        // 100 and 200, in line with a drop at y 200 measured at the icon's centre, so the position
        // outlived the logout.
        assertNotSame(icon, again);
        assertEquals(screen - again.getWidth() - navigationBar, at(again).x);
        assertTrue(at(again).y > 100 && at(again).y < 200);
    }

    @Test
    public void droppingOnTheCloseZoneAsksAndClosingHidesTheIcon() throws Exception {
        qqLogin("icon-close");
        dropOnCloseZone();
        // The drop hides the icon at once, before the question is answered, and choosing to hide
        // leaves it hidden.
        assertEquals(View.GONE, find(IconView.class).getVisibility());
        assertTrue(Start.click("仍然隐藏"));
        assertNull(Start.find("仍然隐藏"));
        assertEquals(View.GONE, find(IconView.class).getVisibility());
    }

    @Test
    public void noMoreTipsChosenAfterSomeClosesHidesTheIconWithoutAsking() throws Exception {
        qqLogin("icon-tips");
        // Repeats the close up to five times, declining each earlier question with "不隐藏", until
        // the dialog offers "不再提示"; the loop stops as soon as it does.
        for (int i = 0; i < 5 && Start.find("不再提示") == null; i++) {
            if (i > 0) Start.click("不隐藏");
            dropOnCloseZone();
        }
        assertTrue(Start.click("不再提示"));
        Start.click("仍然隐藏");
        YSDKApi.logout();
        Start.settle(100);
        qqLogin("icon-tips");
        // After a re-login on the same device the icon shows again. The next drop hides it without
        // asking, because no-more-tips was chosen before.
        assertEquals(View.VISIBLE, find(IconView.class).getVisibility());
        dropOnCloseZone();
        assertNull(Start.find("仍然隐藏"));
        assertEquals(View.GONE, find(IconView.class).getVisibility());
    }

    @Test
    public void tapOpensTheMenuWhoseItemOpensItsPageAndClearsItsRedPoint() throws Exception {
        qqLogin("icon-menu");
        tap();
        FloatMenuView menu = find(FloatMenuView.class);
        assertEquals(java.util.Arrays.asList("礼包", "活动", "客服"), Start.texts(menu));
        assertEquals(View.GONE, find(IconView.class).getVisibility());
        // The label's parent is the menu item row, which also holds that item's red point.
        View item = (View) Start.find("礼包").getParent();
        View red = item.findViewById(Res.id("com_tencent_ysdk_icon_item_red"));
        assertEquals(View.VISIBLE, red.getVisibility());
        assertTrue(item.performClick());
        Start.settle(300);
        assertTrue(page(), page().startsWith("https://ysdk.qq.com/icon/page/gift?pkg=com.obtalor.legendhero.yyb"));
        assertTrue(page(), page().contains("version=YSDK_ICON_1"));
        assertNotEquals(View.VISIBLE, red.getVisibility());
    }

    @Test
    public void aMessageClosedWithAnActionShowsItsBubbleBesideTheIconWhenSwitchedOn() throws Exception {
        // Per the comment below, this switch reaches the icon only at the next login, hence the
        // second login.
        ShellEndpoints.CLOUD_CONF.put("1106518234", Collections.singletonMap("YSDK_ICON_BUBBLE", "true"));
        qqLogin("icon-bubble");
        // the settings pulled at this login serve the icon of the next one
        YSDKApi.logout();
        Start.settle(100);
        qqLogin("icon-bubble");
        IconViewBubbleWrapper icon = find(IconViewBubbleWrapper.class);
        assertNotNull(icon);
        // Three seconds of clock bring up the message. Closing it with its close button and 500 ms
        // more lets the bubble show its text beside the icon.
        later(3000);
        assertNotNull(Start.find("欢迎回来"));
        Start.top().findViewById(Res.id("com_tencent_ysdk_icon_forcepop_xx")).performClick();
        later(500);
        assertTrue(Start.texts(icon).toString(), Start.texts(icon).contains("礼包在悬浮球里"));
    }

    @Test
    public void logoutClosesEveryIconWindow() throws Exception {
        qqLogin("icon-logout");
        tap();
        assertNotNull(find(FloatMenuView.class));
        YSDKApi.logout();
        Start.settle(100);
        // After logout neither the icon nor the menu opened by the tap is found in any window.
        assertNull(find(IconView.class));
        assertNull(find(FloatMenuView.class));
    }
}
