package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.ad.ADManager;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.debug.DebugViewManager;

/**
 * Holds what the whole shell shares: contexts, the current game Activity, the app ids read from
 * assets/ysdkconf.ini and the two loopers. init is called once by YSDKApi.init.
 */
public class YSDKSystem {
    private static final String TAG = "YSDKSystem";
    private static final String SDK_VERSION = "1.8.3";
    private static final String DEFAULT_CHANNEL = "00000000";
    private static final String RELEASE_DOMAIN = "https://ysdk.qq.com";
    private static final String TEST_DOMAIN = "https://ysdktest.qq.com";
    private static final String KEY_DEBUG_HTTP_DOMAIN = "key_debug_http_domain";

    /** Game screen direction; val() is what the server and H5 pages get. */
    public enum ScreenDir {
        /**
         * val() gives 1 for landscape and 2 for portrait; these numbers are sent out, so keep them
         * unchanged.
         */
        landscape(1), portrait(2);

        private final int value;

        ScreenDir(int value) {
            this.value = value;
        }

        public int val() {
            return value;
        }
    }

    /**
     * volatile so a thread passing the unlocked null check never sees a half-built instance.
     */
    private static volatile YSDKSystem instance = null;

    private Context mApplicationContext;
    private volatile Activity mActivity;
    private HandlerThread mBgThread;
    private boolean mIsInit = false;
    private boolean mAutoLoginByYSDK = false;
    private String mQQAppId = "";
    private String mWXAppId = "";
    private String mOfferId = "";
    private String mChannelId = DEFAULT_CHANNEL;

    private YSDKSystem() {}

    public static YSDKSystem getInstance() {
        if (instance == null) {
            synchronized (YSDKSystem.class) {
                if (instance == null) {
                    instance = new YSDKSystem();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the shell: keeps the contexts, tracks activities from now on (the current one and the
     * foreground; the game forwards only its resume, pause and destroy, to the user and
     * anti-addiction APIs), reads ysdkconf.ini, loads the modules and pulls the cloud settings.
     */
    public synchronized void init(Context context, boolean autoLoginByYSDK) {
        // A second call only logs, whatever its arguments; the context and autoLogin flag from the
        // first call stay.
        if (mIsInit) {
            Logger.d(TAG, "YSDK already init");
            return;
        }
        // Must be set before the Config.readConfig calls below, which open the assets through this
        // context; it is the Application, so the cast on the next line holds.
        mApplicationContext = context.getApplicationContext();
        ((Application) mApplicationContext).registerActivityLifecycleCallbacks(YSDKLifeCycle.getInstance());
        if (context instanceof Activity) {
            // the game's running Activity: current and in the foreground until it stops
            mActivity = (Activity) context;
            YSDKLifeCycle.getInstance().onActivityStarted(mActivity);
        }
        mAutoLoginByYSDK = autoLoginByYSDK;

        // Read only once, from cloud values already applied or from the ini; settings pulled later
        // do not change these fields.
        mQQAppId = Config.readConfig("QQ_APP_ID", "");
        mWXAppId = Config.readConfig("WX_APP_ID", "");
        mOfferId = Config.readConfig("OFFER_ID", "");
        // Without CHANNEL_ID the channel is DEFAULT_CHANNEL, and isDefauleChannel reports true for
        // it.
        mChannelId = Config.readConfig("CHANNEL_ID", DEFAULT_CHANNEL);
        Logger.d(TAG, "init qq:" + mQQAppId + " wx:" + mWXAppId + " offer:" + mOfferId + " channel:" + mChannelId);

        // Set before the modules load, so a module that asks during its own init sees the shell as
        // initialised; if module loading throws, later init calls still return early.
        mIsInit = true;
        ModuleManager.getInstance().init();
        ModuleManager.getInstance().checkModuleConfig();
        // crash reporting starts with the shell: nothing else loads the bugly module
        ModuleManager.getInstance().getModuleByName(ModuleManager.YSDK_MODULE_NAME_BUGLY);
        // The icon needs an Activity, so none is shown when init was given only an application
        // context.
        if (isDev() && mActivity != null) {
            // dev mode (the test domain): the debug icon, to switch the domain and copy the debug info
            DebugViewManager.getInstance().showDebugIconView(mActivity);
        }
        // the splash ad is fetched now and shown after the next login
        ADManager.getInstance().initAD();
        // the start pull hashes the native library and reads the disk: off the caller's thread
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                CloudSettingApiImpl.getInstance().pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_START);
            }
        });
    }

    public boolean isInit() {
        return mIsInit;
    }

    public boolean isAutoLoginByYSDK() {
        return mAutoLoginByYSDK;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    void setActivity(Activity activity) {
        mActivity = activity;
    }

    /** No plugin here: SDK views are built with the game Activity, or the app before there is one. */
    public Context getPluginContext() {
        // Read once into a local, so the null check and the return see the same value even if
        // another thread changes it.
        Activity activity = mActivity;
        return activity != null ? activity : mApplicationContext;
    }

    public String getQQAppId() {
        return mQQAppId;
    }

    public String getWXAppId() {
        return mWXAppId;
    }

    public String getOfferId() {
        return mOfferId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public boolean isDefauleChannel(String regChannel) {
        return DEFAULT_CHANNEL.equals(regChannel);
    }

    public String getVersion() {
        return SDK_VERSION;
    }

    /** 0: the main looper; 1: the shell's background looper. */
    public Looper getLooper(int which) {
        // Any value other than 1 gives the main looper.
        if (which == 1) {
            synchronized (this) {
                // Started on first use and never quit; later calls reuse the same thread.
                if (mBgThread == null) {
                    mBgThread = new HandlerThread("YSDK-bg");
                    mBgThread.start();
                }
            }
            return mBgThread.getLooper();
        }
        return Looper.getMainLooper();
    }

    /** Debug logging follows the game's debuggable flag. */
    public boolean isDebug() {
        // Returns false before init, when there is no context to read the flag from.
        if (mApplicationContext == null) {
            return false;
        }
        return (mApplicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Dev mode is the test domain. */
    public boolean isDev() {
        // Only an exact match counts, so a domain saved with a trailing slash is not dev mode.
        return TEST_DOMAIN.equals(getDomain());
    }

    public String getDomain() {
        // A saved debug domain wins over YSDK_URL, which wins over the release domain; an empty
        // saved value counts as unset.
        String debugDomain = (String) AppSharePreferenceMgr.get(KEY_DEBUG_HTTP_DOMAIN, "");
        if (!YSDKTextUtils.ckIsEmpty(debugDomain)) {
            return debugDomain;
        }
        return Config.readConfig("YSDK_URL", RELEASE_DOMAIN);
    }

    public String getAppPkgName() {
        // Call only after init; before it the context is null.
        return mApplicationContext.getPackageName();
    }

    public String getGameVersionName() {
        PackageInfo info = getPackageInfo(getAppPkgName());
        return info == null ? "" : info.versionName;
    }

    public int getGameVersionCode() {
        PackageInfo info = getPackageInfo(getAppPkgName());
        return info == null ? 0 : info.versionCode;
    }

    public ScreenDir getGameScreenDir() {
        Context context = getPluginContext();
        // Anything but portrait, including an undefined orientation, counts as landscape.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ScreenDir.portrait;
        }
        return ScreenDir.landscape;
    }

    public boolean isPlatformInstalled(ePlatform platform) {
        String pkg = getPlatformPkgName(platform);
        // Platforms with no known package count as not installed.
        return pkg != null && getPackageInfo(pkg) != null;
    }

    /** The installed version name of the platform's app, "" when absent. */
    public String getPlatformAppVersion(ePlatform platform) {
        String pkg = getPlatformPkgName(platform);
        PackageInfo info = pkg == null ? null : getPackageInfo(pkg);
        // An installed package may still have no versionName, so that case also gives "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static String getPlatformPkgName(ePlatform platform) {
        switch (platform) {
            case QQ:
                return "com.tencent.mobileqq";
            case WX:
                return "com.tencent.mm";
            case MyApp:
                return "com.tencent.android.qqdownloader";
            default:
                // Callers treat null as not installed.
                return null;
        }
    }

    private PackageInfo getPackageInfo(String pkg) {
        try {
            return mApplicationContext.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An app that is not installed gives null rather than an exception.
            return null;
        }
    }
}
