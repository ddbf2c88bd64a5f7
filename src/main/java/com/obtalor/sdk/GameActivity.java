/*
 * Sets up a full-screen game screen and, once ActivityHelper's setup reports back through its
 * GAction callback, fills it with test buttons that each call one SDK entry point: a web view, a
 * permission request, cloud archive upload and download, payment, exit, and several guest and game
 * logins. One button base64-decodes an embedded string and writes the result as an XML file into
 * the app's own shared_prefs directory. The fields helper and mcontext are set in onCreate and
 * read by the later callbacks. showHeapMemory and showProcessMemory print memory figures to
 * standard output.
 */
package com.obtalor.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.obtalor.PaymentSdkV2.PaymentJoy;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.inner.SingleAPI;
import com.obtalor.gamecenter.sdk.p50011.GameAPI;
import com.obtalor.gamecenter.sdk.pbase.SDKHelper;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.utils.FileUtil;
import com.obtalor.sdk.base.utils.PermissionUtils;
import com.obtalor.sdk.base.utils.Sysgetter;
import com.obtalor.sdk.core.GGameActivity;
import com.obtalor.sdk.inf.GAction;

import java.io.File;
import java.util.List;

public class GameActivity extends GGameActivity {

    /**
     * Holds this activity once onCreate has run; showProcessMemory gets the activity service
     * through it, so it must not be called before onCreate.
     */
    private Context mcontext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mcontext = this;


        // The system bars are hidden before the helper is set up, so the screen goes full-screen
        // no matter how long the helper's setup takes.
        hideBottomMenu();

        helper = new ActivityHelper();

        // The callback reads the field helper when it fires, not when it is created, so the field
        // has to be assigned first, as it is above. The buttons are added only once the helper
        // reports back.
        helper.onCreate(this, new GAction() {

            @Override
            public void onResult(Object reObj) {

                dealAddButtons(helper);

            }

        });

    }

    /**
     * Picks flags by API level: 12 to 18 gets fullscreen plus hidden navigation, and 19 and up
     * also adds IMMERSIVE_STICKY, so bars shown by a swipe hide again by themselves. On level 11
     * or lower neither branch matches and the window is left as it is.
     */
    protected void hideBottomMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int    uiOptions   = View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; //底部导航栏
            decorView.setSystemUiVisibility(uiOptions);
        }
    }



    /**
     * Stays null until onCreate assigns it, so any use before that would fail.
     */
    private ActivityHelper helper = null;

    /**
     * 跳转到应用市场详情页
     *
     * @param appPkg      要前往的应用的包名
     * @param marketPkg   打开详情页所用的应用市场包名
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With no marketPkg the intent is left implicit, so the system chooses which market
            // app handles it.
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            // NEW_TASK makes the market page open in its own task instead of on top of this game's
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    protected void dealAddButtons(ActivityHelper helper) {

        helper.addButton("获取metadata", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads the manifest meta-data entry "test1111" through Sysgetter and logs
                // whatever comes back.
                GLog.i("metadata=" + Sysgetter.getMetaData(GameActivity.this, "test1111"));
            }
        });

        helper.addButton("webview",new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Clears the shared static flag Constants.isNeedFrame before the dialog opens;
                // nothing here sets it back, so it stays false for later callers.
                Constants.isNeedFrame=false;
                String user="1000000001";

                // The fixed user id is appended as the uid query parameter.
                String url="http://activity.example:8100/activity/?id=3886&uid="+user;
                // An empty Bundle array is passed as the last argument, so no extra bundles go
                // with the request.
                SingleAPI.showWebViewByDialog(url,null, true, new Bundle[0]);

            }

        });

        helper.addButton("申请权限",new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Asks for camera and external-storage write permission in one request; the two
                // trailing strings are passed as given.
                PermissionUtils.requestPermissions(new String[]{"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"},"111","222");

            }

        });

        helper.addButton("上传用户存档",new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Uploads the file at the game UID path, with the fixed arguments 1 and "222".
                SdkAPI.uploadGameArchiveFileT(SDKHelper.getGameUIDPath(),1,"222");

            }

        });

        helper.addButton("下载云存档",new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Asks for archive "1" back from the cloud, with the same second argument used by
                // the upload button.
                SdkAPI.downloadGameArchiveFileT("1","222");

            }

        });

        helper.addButton("BASE64",new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                String value="XQAAQAAjJgAAAAAAAAAbjQH10R9glecsauhlGiilBrsplxNsF8VguraKMMFr9UZMd3HhbGfcUlKzsANOqJn6Cf\\/9owfB2tyKHQXn6M4xUh6lD2bt9U6sJOOdegtOvTpZ9r4CgMUjazQEYV1AxaTIZO+LmC8gs\\/g+BpK0owA0PBwSrl1AZGfKFzgSntzColngmaFs3lgYlp4xyjcCmfYFfRzKEZipHGaWoBpm5IlJnx1+K1kAgneh29R\\/LY6YvuN2cCBif9HyttwVNaPr2XDkFok0Q+tIukAegl0auaTHhYb0mzRSIe9sZzyWI3u0YqM2sOHOXbsIHfoZEj9xvE4wOM\\/q6+RYaOor8VAwvUvHi2Qvo\\/iqdj6+O9A+48SQDGPCpZtqtNPFA4Af6+7RLGt1ahS9ZDikAy\\/u\\/O+uz+PmIAkeSev\\/DCTdeyW4X4EyJAejGqrx1KdoANyKv09rsUsrxDAxjITV6yXqIfeI8H5PR8TkUzETzTwbm9Fue9NB\\/hX7FwXi1DsFq+fdazqAE5Rl9NOqYA7XXLyF+nLII0x27x8B2Da43lsQEDCeh6n668uLM9mlzg9TTNu9SnhpuHgaJub+swvWSuXN0p4IVjT4z86xQjNjR2tYCzeD1fbzSTvIH49sTG3sUP9PrRw9KVJyND6Z3FOwIaapMiNEeaADgS9R1gTSIfZBiL9Ot03SXc30Z61O5WEDAnqUFJWuay4dvZD3gzotY\\/YnkIerlJuOF4HJEByGLt\\/lJNHlWT3LmGyNRFLbYF4lQrKFImrZB1TWDR0dN7lw6Qx20PIFB4gB6ajjUE\\/hj03X3QMWzhghapbRM8DP6yU8H0Mtc2jXM2TI1nBdrDHuhrcE6MjoxJpZCk5QwHGmAADvnn1fqHMT+I66VL6Cso2YtEaQG0dz9QMBZ\\/JqdbePE0dlr98D2oQq+IYY7p509amiTl4u0zXp64cUD307sTuhNUsmCikfzfnyjqlWOFZaK70JIIafkkFftlYgT9VjN+gVBkZPBasWvYLiHko\\/am8v9I+mEs5GZ45xnxluhu7LJzIMqYY0UouzBTbKH1YO\\/7Weejo2hynBxFC2SLLyCKWUUUu1OkMsCjnBcaTXHZUNuZxXTpMpaSWrBLtDwrJ9b9rJHRQ55x9vIDoTE8fkp\\/WIy\\/FyFHsMNlTUjcSDyNaaRVAyCCobAV9kXkHq3ZaAGJv6gxJpK+J+\\/piOw4phNqGjNbZJzHvCkJzx4otEh\\/IsOl+M3IIPsrEE0M8WWBtCk9OYvn1tXTRsbbYfYcZgNP34sD4nMvLW9\\/vq0lgi\\/4FZL9p94LsTlRtC4yE422\\/4YRBzCrs3gdObJWkLRknE7KPYmm6ToN0We79zn6yKYe9\\/+2dCEx+ujs5ZVnmdjX0\\/yNHZyWZdlCK7x\\/gFL\\/64U3NI6wVpmg+oTPdGbyI5Z1QGihHwzgsBcqckD5zY\\/Sh9TbXbTvw9Rc0UAmgeVgW0SwRfYbPpQXhs0cSg4EHMuAQFvdzkCSiFyq0XjZOhZt7LP60L4bAT7X02QDcEdpiHUi7l0SAuIMeSIdJMGeF\\/\\/ZmZ8Cft7ah16i6BwvFIgDHRjcvyKOEKXOvK7VroFzM+a4FYj8GGkX4+rJ+wIOsEbrY5VfPGS84VoBjbgw+voqIMf40P8Hk8YWpWLjNFMwPNweQ2jgtN1Zyw2HVeFnYM7g8Ff+JMghVOri9aAwaO5pdk1DZU2naK+OLP3c5NMS9i5Si+tdz\\/twgaWzD3+gXoEXpg8QywKVAgWQ2Ykd27o2Vtuiv6N3tcsukeRyJCU1+BNwYvP8XSjg+KUKC7yVNZUumldSOe1INwpEOEynNw4iikcAcjL5tShlUWT4RMujz2ViCn\\/dADJxocGDRTqmTa+ZmTK\\/eCBHti1cu8JG35MfHF53DEXHGSwRBF0NuHj4E+tjCUPmvEuQAWPxddlAqc36EuS+lF3t8ouxrsCWgXe\\/O0F2xlH3mbx+WmoSrNZ9HeV8bkHyA9vv+pJZ5nHC8xQwd+EKGnVUV4VpPeLmcn1dOE9DJMqgz2NlCV4sa6gtIQAbuSiNo0X98t4khyCu6Sbl5KJ79if6qXSp2A2M5oNOnJP8hzxeLTlfvLIoP9qbY2M6wRkyZ6mYkXO+L5tBmE8Gocd2oW0fdcrlBCDG0N\\/vQzX1lyuY5lzYHPOunsw2VA6rKtjFLzJOEfpZ84\\/WCZtLc5n\\/gdzYYrw0dWWt\\/McrL3fYHeBh2CYRhscK0kx56ipcGCFxpPf+OYx4JNSo+N6agDmpxYxdmbD1CchbARFwaA5wVGHsoj7sVYQSINoXCCAJBHhjC4r0dMjP4ES7acb5NLrMaLOY9xOM8s9LsOpROEXdX3f8TZx+eLVror8HiYpATnSL4zFAew\\/KyTNzvorviiqgtQ7TKPTK6vt1IK0zXom6noXQ2iK50OQsY3o\\/Ka4S2eFlgf\\/CFBITNPn8AniIiMfyLlCO5nCdVsl67N+wmxL8mqGcjvNgYoYFRnGEHDdzaEemiSP1n+72\\/Z7GsbsD2I7MCgwGNnyh8ayZsS6hQl6ARRYzsUtxdkIVHUCQ5zHURHjyjZRJxBDglBS+0vVy1F67N+R0VyFMBIZk9Tmyy6NhtUIQfggC+nqioevbaaBg1NW6+9tC8fhMTz2yNhnt69WRr6KySxEQZ93lKE8fi\\/evrmyU9UWQJbe07Uh5vkPrPPEPyMXDTVrwXah7hSyWXKycff7pwLSzAdiM3tHe84XPAMwmmFXpuekx8idWeuBaHtAp6dQu2A7JjhCU6t5UlFlLKGW1sgyzrgcKntrenpPN\\/PHmP8fv9EirPDZ990TJxrVhtmm50arp1HBFioJXI9Stl\\/WGmpgp8INu4U3Mn7KDXdj6YcLks4RW+B+z+ZWMlblsU\\/1AEHypIL0TXz49KYHRJqe0m5xfKvpCypNQcYlhLR\\/J+QwuvpnujoaazVsMaz7CaOnpn5VmPBrJZFFxK11\\/P4ukfZl0Gee+ryEKWSYybesMns7emp5xclfX3oIl0sRaqvMTs=";

                // The decoded bytes become a String in the platform charset before being written
                // out.
                value = new String(Base64.decode(value.getBytes(), Base64.DEFAULT));

                // Builds the path of this app's own shared_prefs directory from the package name,
                // so the file lands next to the app's preference files.
                String INDIR = "/data/data/" + SdkAPI.getContext().getPackageName() + "/shared_prefs/";
                String fileName = "1111_tmp.xml";
                File destinationFile = new File(INDIR, fileName);
                // Any earlier file is deleted first, so writeFile starts from a fresh file; the
                // boolean result of delete is ignored.
                if (destinationFile.exists()) {
                    destinationFile.delete();
                }

                // Writes the decoded string to the file.
                FileUtil.writeFile(destinationFile, value);
            }

        });

        helper.addButton("支付", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts a charge with the fixed argument 1.
                PaymentJoy.doCharge(1);
            }
        });

        helper.addButton("退出", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the activity kept in SDKConfig, not this one, as the context for exiting.
                PaymentJoy.exitGame(SDKConfig.getActivity());
            }
        });

        helper.addButton("游客登录1", new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Guest login with a fixed id.
                GameAPI.doGuestLogin("111111");

            }
        });

        helper.addButton("游客选服登录2", new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Server-select guest login: server "1", an empty second argument and the same
                // fixed id as the guest login above.
                GameAPI.doGuestServerLogin("1", "", "111111");

            }
        });

        helper.addButton("游客绑定账号", new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Binds the guest account using the same arguments as the server-select guest
                // login.
                GameAPI.doGuestBindServer("1", "", "111111");

            }
        });

        helper.addButton("网游登录", new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Game login with a fixed id.
                GameAPI.doGameLogin("1111");

            }
        });


        helper.addButton("网游模拟选服登录", new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Simulated server-select login with server "1" and two empty strings.
                GameAPI.doGameServerLogin("1", "", "");

            }
        });

        helper.addButton("梦想超市游客登录", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        helper.addButton("梦想超市账号登录", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


        helper.addButton("梦想超市游客绑定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


    }


    /**
     * getMemoryClass gives the per-app heap limit in megabytes, while the Runtime figures are in
     * bytes and are divided by 1024*1024 here. For example, 268435456 bytes becomes 256.0.
     */
    private void showHeapMemory() {

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int memory = activityManager.getMemoryClass();

        System.out.println("memory: " + memory);

// 获取最多能给一个应用程序分配的内存
        float maxMemory = (float) (1.0 * Runtime.getRuntime().maxMemory() / (1024 * 1024));
// 获取当前已分配的内存
        float totalMemory = (float) (1.0 * Runtime.getRuntime().totalMemory() / (1024 * 1024));
// 获取空闲的内存
        float freeMemory = (float) (1.0 * Runtime.getRuntime().freeMemory() / (1024 * 1024));
        System.out.println("maxMemory: " + maxMemory);

        System.out.println("totalMemory: " + totalMemory);


        System.out.println("freeMemory: " + freeMemory);


    }

    /**
     * Makes one getProcessMemoryInfo call for each running process, so the cost grows with the
     * number of processes listed.
     */
    private void showProcessMemory() {

        ActivityManager mActivityManager = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfoList) {
            int pid = appProcessInfo.pid;
            int uid = appProcessInfo.uid;
            String processName = appProcessInfo.processName;

            // 内存数值单位均为kB
            int[] pids = new int[]{pid};
            Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(pids);

            // Only the Dalvik private dirty figure is printed; other heaps in MemoryInfo are not
            // counted.
            int memorySize = memoryInfo[0].dalvikPrivateDirty;
            System.out.println("processName=" + processName
                    + ",pid=" + pid + ",uid=" + uid + ",memorySize="
                    + memorySize + "kb");
        }

    }


}
