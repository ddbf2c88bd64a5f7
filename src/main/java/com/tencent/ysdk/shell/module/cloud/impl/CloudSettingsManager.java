/*
 * Builds and sends the cloud-config pull request, applies the returned config, reports the
 * outcome, runs a wake-up check after a start pull, and hashes the SDK's native library.
 * pullCloudSettings fills a PullConfigRequestPara according to the scene and hands it to
 * YSDKServer together with a PullConfigResponesHandler. The handler keeps that same parameter
 * object, so the response side knows the scene and login fields. The library search paths are
 * computed once in the constructor and reused by each getSoMd5 call.
 */
package com.tencent.ysdk.shell.module.cloud.impl;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.apk.APKListUtils;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigRequest;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigRequestPara;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigResponse;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.LastWakeUpInfo;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpManager;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpTaskParameter;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudSettingsManager {

    private static final String YSDK_SO_NAME = "YSDK";
    private static final String TAG = "YSDK Settings";

    private volatile static CloudSettingsManager instance;
    /**
     * Each java.library.path entry, normalised to end with '/', or null when that property is
     * unset; set once in the constructor.
     */
    private final String mLibPaths[];

    private CloudSettingsManager() {
        mLibPaths = initLibPaths();
        // This registers a login listener too; the wrappers register their own beside it, and
        // UserApi notifies every registered listener of each login.
        UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());


    }

    private class UserInnerLoginListenerImp implements UserInnerLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Only a result with ret and flag both zero leads to a login-scene pull.
            if (ret.ret == 0 && ret.flag == 0) {
                pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN);
            }
        }
    }

    public static CloudSettingsManager getInstance() {
        if (instance == null) {
            synchronized (CloudSettingsManager.class) {
                if (instance == null) {
                    instance = new CloudSettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Scene 0 sends the full device and app description and then runs the wake-up check; scene 1
     * sends the login identity only when a login record with flag zero exists; any other scene
     * sends nothing.
     */
    public void pullCloudSettings(int scene) {
        Logger.d(TAG, "pullCloudSettings：" + scene);
        PullConfigRequestPara requestPara = new PullConfigRequestPara();
        requestPara.appid = YSDKSystem.getInstance().getQQAppId();
        PullConfigResponesHandler handler = null;
        switch (scene) {
            case CloudSettingApiImpl.PULL_CLOUD_SCENE_START: {
                requestPara.scene = CloudSettingApiImpl.PULL_CLOUD_SCENE_START;
                // The library hash is computed inline, so each start pull reads and hashes the
                // library file before the request is built.
                requestPara.soMd5 = getSoMd5();
                requestPara.channel = YSDKSystem.getInstance().getChannelId();
                requestPara.productModel = DeviceUtils.getModel();
                requestPara.qimei = StatApi.getQImei();
                requestPara.qimei36 = DeviceUtils.getQImei36();
                requestPara.os = String.valueOf(DeviceUtils.getOS());
                requestPara.osVersion = DeviceUtils.getSystemVersion();
                requestPara.sdkVersion = YSDKSystem.getInstance().getVersion();
                requestPara.appVersionName = YSDKSystem.getInstance().getGameVersionName();
                requestPara.appVersionCode = YSDKSystem.getInstance().getGameVersionCode();
                requestPara.apn = APNUtil.getApnName(YSDKSystem.getInstance().getApplicationContext());

                handler = new PullConfigResponesHandler(requestPara);
                final PullConfigRequest request = new PullConfigRequest(requestPara, handler);
                YSDKServer.getInstance().doRequest(request);

                // Runs on every start pull, whatever the request's outcome; the login scene never
                // reaches this.
                pullCloudSettingsAfterStart();
                break;
            }
            case CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN: {
                requestPara.scene = CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN;
                UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
                // Without a login record whose flag is zero, no login request is sent and no
                // handler is created.
                if (loginRet.flag == 0) {
                    requestPara.openid = loginRet.open_id;
                    requestPara.platform = loginRet.platform;
                    requestPara.regChannel = loginRet.getRegChannel();
                    handler = new PullConfigResponesHandler(requestPara);
                    final PullConfigRequest request = new PullConfigRequest(requestPara, handler);
                    YSDKServer.getInstance().doRequest(request);
                }
                break;
            }
            default:
                break;
        }


    }

    private void pullCloudSettingsAfterStart() {
        Logger.d(TAG, "pullCloudSettingsAfterStart");
        // Each value falls back to a default when its key is absent; the switch counts as open
        // only when it equals the open constant, so a missing switch reads as closed.
        boolean isSwitchOpen = Config.readConfig(WakeUpManager.YSDK_WAKE_SWITCH, WakeUpManager.YSDK_WAKE_SWITCH_CLOSE)
                == WakeUpManager.YSDK_WAKE_SWITCH_OPEN;
        int wakeTimes = Config.readConfig(WakeUpManager.YSDK_WAKE_TIMES, WakeUpManager.DEFAULT_WAKE_TIMES);
        int wakeRetryTimes = Config.readConfig(WakeUpManager.YSDK_WAKE_RETRY_TIMES, WakeUpManager.DEFAULT_WAKE_RETRY_TIMES);
        // The minimum version is stored as a string; a missing or unparseable value becomes
        // Long.MAX_VALUE, the largest possible minimum.
        String tempYybMinVer = Config.readConfig(WakeUpManager.YSDK_WAKE_YYB_MIN_VER, Long.toString(Long.MAX_VALUE));
        long yybMinVer = CommonUtils.parseLong(tempYybMinVer, Long.MAX_VALUE);
        // Previous wake time and count kept in shared preferences, both 0 when nothing has been
        // saved yet.
        long lastWakeTimeStamp = (Long) AppSharePreferenceMgr.get("KEY_LAST_WAKE_TIME_STAMP", 0L);
        int lastWakeCount = (Integer) AppSharePreferenceMgr.get("KEY_LAST_WAKE_COUNT", 0);
        // Installed-package lookup for the wake-up target; the resulting PackageInfo is passed on
        // as is.
        PackageInfo myAppPackageInfo = APKListUtils.checkAppInstalled(YSDKSystem.getInstance().getApplicationContext(),
                "com.tencent.android.qqdownloader");

        LastWakeUpInfo lastWakeUpInfo = new LastWakeUpInfo(lastWakeTimeStamp, lastWakeCount);
        WakeUpTaskParameter parameter = new WakeUpTaskParameter(isSwitchOpen, wakeTimes, wakeRetryTimes, yybMinVer,
                myAppPackageInfo, lastWakeUpInfo);

        WakeUpManager.getInstance().wakeUp(parameter);
    }

    /**
     * Returns the MD5 of the SDK's native library, or an empty string when no library file is
     * found.
     */
    public String getSoMd5() {
        Logger.d(TAG, "getSoMd5");
        String filepath = "";
        try {
            // Versions after FROYO (API 9 and later) read nativeLibraryDir; older ones, a null
            // directory or an exception leave the path empty, so the activity's class loader is
            // asked instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                filepath = YSDKSystem.getInstance().getApplicationContext().getApplicationInfo().nativeLibraryDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
            filepath = "";
        }
        if (filepath == null || filepath.equals("")) {
            PathClassLoader pathClassLoader = (PathClassLoader) YSDKSystem.getInstance().getActivity().getClassLoader();
            filepath = pathClassLoader.findLibrary(YSDK_SO_NAME);
        } else {
            // Example: nativeLibraryDir /data/app/x/lib/arm gives /data/app/x/lib/arm/libYSDK.so,
            // since mapLibraryName turns YSDK into libYSDK.so on Android.
            filepath = filepath + "/" + System.mapLibraryName(YSDK_SO_NAME);
        }
        File soFile = new File(filepath);

        Logger.d(TAG, Boolean.valueOf(soFile.exists()));

        // Fall back to searching java.library.path for the library
        if (!soFile.exists()) {
            final String filename = System.mapLibraryName(YSDK_SO_NAME);
            Logger.d(TAG, filename.toString());
            final List<String> candidates = new ArrayList<String>();
            // Tries each library-path entry in order and stops at the first file that exists; if
            // none exists, soFile stays the missing file and the hash stays empty.
            for (final String path : mLibPaths) {
                String candidate = path + filename;
                candidates.add(candidate);
                if (new File(candidate).exists()) {
                    soFile = new File(candidate);
                    break;
                }
            }
        }
        Logger.d(TAG, soFile.toString());
        String md5 = "";
        if (soFile.exists()) {
            md5 = MD5.getFileMD5(soFile);
        }
        Logger.d(TAG, md5);
        return md5;
    }

    private class PullConfigResponesHandler implements HttpResponseHandler<PullConfigResponse> {
        private PullConfigRequestPara mRequestPara = null;

        public PullConfigResponesHandler(PullConfigRequestPara requestPara) {
            mRequestPara = requestPara;
        }

        @Override
        public void onResponse(PullConfigResponse response) {

            //更新本地config
            Logger.d(response.toString());
            // Local config changes only when ret is 0 and the config text is non-empty; the
            // special config is first initialised with the request's platform and openid, then the
            // cloud config is parsed.
            if (response.ret == 0) {
                if (!YSDKTextUtils.ckIsEmpty(response.mConfigInfo)) {
                    Logger.d(TAG, "parse config");
                    ConfigManager.getInstance().initSpecialConfig(mRequestPara.platform, mRequestPara.openid);

                    ConfigManager.getInstance().parseCloudConf(response.mConfigInfo);
                }
            }

            //上报
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("scene", String.valueOf(mRequestPara.scene));
            UserLoginRet ret = UserApi.getInstance().getLoginRecord();

            // A current login record supplies platform and openid; otherwise the request's
            // platform is reported with an empty openid.
            if (ret.flag == 0) {
                StatHelper.reportApiEventWithDeviceInfo("YSDK_CLOUD", response.flag, response.msg, ret.platform, ret.open_id,
                        map, System.currentTimeMillis(), false);
            } else {
                StatHelper.reportApiEventWithDeviceInfo("YSDK_CLOUD", response.flag, response.msg, mRequestPara.platform, "",
                        map, System.currentTimeMillis(), false);
            }


        }
    }

    private static String[] initLibPaths() {
        String paths[] = null;
        String javaLibPath = System.getProperty("java.library.path");

        if (javaLibPath == null)
            return null;
        // Example: /system/lib:/vendor/lib/ splits into /system/lib and /vendor/lib/, and the loop
        // makes them /system/lib/ and /vendor/lib/ so a file name can be appended directly.
        paths = javaLibPath.split(":");
        for (int i = 0; i < paths.length; i++) {
            if (!paths[i].endsWith("/"))
                paths[i] = paths[i] + "/";
        }
        return paths;
    }
}
