package com.obtalor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.RuntimeEnvironment.getApplication;

/**
 * The start: runs the stand-in server, launches GameActivity under Robolectric, clicks the buttons named in
 * -Dclick (labels, comma-separated, in order), runs the loopers and any activity the program starts, prints what
 * the program logs and shows, and saves the screen as a PNG to -Dpng when given. 允许 and 拒绝 answer a permission
 * request; -Drealname=yyyyMMdd registers the device's users under a real name first. Its static helpers serve the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The last launched game; click answers its permission requests.
     */
    private static GameActivity game;
    /**
     * The request already answered; with no newer one, 允许 and 拒绝 are clicked as plain labels.
     */
    private static ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // stands in for the server's real-name page, which Robolectric's web view does not run
        String birth = System.getProperty("realname");
        if (birth != null) {
            StandInServer.start();
            realName(birth);
        }
        launch();
        show();
        String clicks = System.getProperty("click", "");
        // "".split(",") would give one empty label, so an empty -Dclick clicks nothing.
        for (String label : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            System.out.println("== click " + label);
            if (!click(label)) System.out.println("== no view labelled " + label);
            // Six seconds of clock and real time after each click.
            pass(6000);
            show();
        }
        String png = System.getProperty("png");
        if (png != null) {
            // every window drawn where it stands on the screen, the activity's first
            View screen = roots().get(0);
            // createBitmap refuses zero width or height, so an unmeasured window still gives a 1×1
            // image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View root : roots()) {
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                // save and restore keep each window's offset from adding to the next one's.
                canvas.save();
                canvas.translate(at[0], at[1]);
                root.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen saved to " + png);
        }
    }

    /**
     * The shell's singletons, forgotten at each launch: a launch is a new process, whose shell starts afresh with
     * this test's application and activity, while the JVM keeps the classes' static state from earlier tests.
     * Config's local settings (ysdkconf.ini, the same for every launch) stay: an earlier test's threads may still
     * read them.
     */
    private static final String[][] SHELL_SINGLETONS = {
            {"framework.YSDKSystem", "instance"}, {"module.ModuleManager", "instance"},
            {"framework.config.Config", "sCloudConfig"},
            {"framework.floatingwindow.FloatingWindowManager", "instance"},
            {"framework.web.browser.YSDKWebBrowserManager", "sInstanceMap"},
            {"framework.web.browser.extention.fullscreenpic.FullScreenPic", "instance"},
            {"module.share.impl.ShareJSBManager", "instance"}, {"module.h5game.H5GameJSSDKManager", "instance"},
            {"module.ad.ADManager", "instance"}, {"module.icon.impl.IconManager", "instance"},
            {"module.user.UserApi", "mInnerListener"},
            // these register their login listeners once, when made
            {"module.cloud.CloudSettingsWrapper", "instance"}, {"module.cloud.impl.CloudSettingsManager", "instance"},
            // the modules' APIs keep the module they found in the ModuleManager
            {"module.user.UserApi", "instance"}, {"module.user.impl.qq.QQUserApi", "instance"},
            {"module.user.impl.wx.WXUserApi", "instance"}, {"module.user.impl.guest.GuestUserApi", "instance"},
            {"module.user.impl.freelogin.FreeLoginUserApiImpl", "instance"}, {"module.pay.PayApi", "instance"},
            {"module.share.ShareApiImpl", "instance"}, {"module.antiaddiction.AntiAddictionApi", "mInstance"},
            {"module.realName.RealNameApi", "instance"}, {"module.msgbox.MsgBoxApiImpl", "instance"},
            {"module.icon.IconApiImpl", "instance"}, {"module.immersiveicon.ImmersiveIconApiImpl", "instance"},
            {"module.launchgift.LaunchGiftApiImpl", "instance"}, {"module.stat.StatApi", "instance"},
            {"module.report.ReportApi", "instance"}, {"module.bugly.BuglyApi", "instance"},
    };

    /** Starts the stand-in server and GameActivity (a new process: a fresh shell), and lets its setup finish. */
    public static GameActivity launch() throws Exception {
        StandInServer.start();
        // A map or collection is emptied and keeps its object; any other value is set to null.
        for (String[] s : SHELL_SINGLETONS) {
            // Names are under com.tencent.ysdk.shell.; a misspelt entry throws here at every
            // launch.
            Field f = Class.forName("com.tencent.ysdk.shell." + s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                f.set(null, null);
            }
        }
        // as on a device, the app has a native library folder
        getApplication().getApplicationInfo().nativeLibraryDir = getApplication().getDir("lib", 0).getPath();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // One second for the work the activity's setup posts.
        settle(1000);
        return game;
    }

    /**
     * The QQ and WeChat users of this device (the sign-ins name the user by the app and the device) register a real
     * name, born on {@code birth} (yyyyMMdd), as a user does on the real-name page: the login judge then treats the
     * users' logins by the rules of their age.
     */
    public static void realName(String birth) throws Exception {
        String device = Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The QQ openid of this device: the upper-case MD5 hex of "1106518234:" and the device id.
        realName(StandInServer.md5("1106518234:" + device).toUpperCase(), birth);
        // WeChat's code starts with 16 digits of the app and the device; the login check names the user by them
        String wx = "wx5d2e8a3c61f94b07";
        // "o" and the first 27 hex digits of the hash: a 28-character openid.
        realName(wx, "o" + StandInServer.md5("wx:" + wx + ":" + StandInServer.md5(wx + ":" + device).substring(0, 16))
                .substring(0, 27), birth);
    }

    /** The QQ user {@code openid} registers a real name, born on {@code birth} (yyyyMMdd). */
    public static void realName(String openid, String birth) throws Exception {
        realName("1106518234", openid, birth);
    }

    private static void realName(String appid, String openid, String birth) throws Exception {
        // 6 + 8 + 3 = 17 digits; birth "19900101" gives "11010119900101123", and the check
        // character makes 18.
        String id = "110101" + birth + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Weighted sum of the 17 digits; sum % 11 picks the check character from "10X98765432", a
        // remainder of 2 giving 'X'.
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        try (InputStream in = new URL("https://ysdk.qq.com/auth/ysdk_set_realname?appid=" + appid + "&openid=" + openid
                + "&atk=x&cert_type=1&real_name=%E5%BC%A0%E4%B8%89&cert_id=" + id + "10X98765432".charAt(sum % 11)).openStream()) {
            // The answer is read to the end; only the registration it makes matters.
            in.readAllBytes();
        }
    }

    /**
     * Runs the main looper, the work of other threads and any started activity for about {@code millis} of real time,
     * moving the clock along.
     */
    public static void settle(long millis) throws InterruptedException {
        long last = System.currentTimeMillis(), end = last + millis;
        // do-while: the looper runs once even for 0 ms.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(getApplication()).getNextStartedActivity();
            // Permission requests are only printed, never started; click answers them.
            if (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                System.out.println("== permission request " + Arrays.toString(shadowOf(game).getLastRequestedPermission()
                        .requestedPermissions) + ": 允许 or 拒绝");
            } else if (started != null) {
                startActivity(started);
            }
            Thread.sleep(20);
            // the program's delays (postDelayed) follow the clock, moved on as real time passes
            long now = System.currentTimeMillis();
            // Moves the clock by the real time passed, so posted delays fall due as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        } while (last < end);
        // Runs what the last clock move made due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets {@code millis} pass as a user waits: real time for other threads, and the clock for delayed work. */
    public static void pass(long millis) throws InterruptedException {
        settle(millis);
    }

    private static void startActivity(Intent intent) {
        try {
            // An intent without a component, or naming no Activity class, is printed and skipped,
            // not thrown.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(cls, intent).setup();
            System.out.println("== started " + cls.getName());
        } catch (Exception e) {
            System.out.println("== could not start " + intent + ": " + e);
        }
    }

    /** Every window's root view, the activities' first, top last. */
    public static List<View> roots() {
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    public static View top() {
        List<View> roots = roots();
        // Throws when no window is open.
        return roots.get(roots.size() - 1);
    }

    /** The visible view showing {@code label}, searched from the top window down; null if none. */
    public static TextView find(String label) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView v = find(roots.get(i), label);
            if (v != null) return v;
        }
        return null;
    }

    private static TextView find(View view, String label) {
        // GONE and INVISIBLE views, with all their children, are skipped.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Exact text match; a view with null text shows as "null".
        if (view instanceof TextView && label.equals(String.valueOf(((TextView) view).getText()))) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView v = find(group.getChildAt(i), label);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Clicks the view showing {@code label}, as a user would; false if there is none. 允许 and 拒绝 answer the game's
     * last permission request as the system's dialog does.
     */
    public static boolean click(String label) {
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        if (asked != null && asked != answered && (label.equals("允许") || label.equals("拒绝"))) {
            // The array starts at 0, which is PERMISSION_GRANTED, so 允许 leaves it and grants the
            // permissions to the app too; 拒绝 fills it with denials.
            int[] results = new int[asked.requestedPermissions.length];
            if (label.equals("允许")) {
                shadowOf(getApplication()).grantPermissions(asked.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            answered = asked;
            return true;
        }
        TextView v = find(label);
        if (v == null) return false;
        v.performClick();
        // Runs the work the click posts at once.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Prints the windows (with their texts), the latest dialog and toast, and the requests served. */
    public static void show() {
        for (View root : roots()) System.out.println("== window " + root.getClass().getSimpleName() + " " + texts(root));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is printed.
        if (dialog != null && dialog.isShowing()) System.out.println("== dialog " + texts(dialog.getWindow().getDecorView()));
        if (ShadowToast.getLatestToast() != null) System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("== served " + StandInServer.get().served);
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        // Views with empty text add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
