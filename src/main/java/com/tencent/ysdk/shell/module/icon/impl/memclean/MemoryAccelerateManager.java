/*
 * Scans other apps' running processes, totals their memory per package, reports it and then stops
 * them. startMemoryScanAndClean first sets up the system services, protected uids and inner white
 * list that the scan reads. It then runs on a YSDKThreadManager thread: scan, onScanFinished,
 * white-list filtering, onCleanFinished with the summed size, and finally the kill pass.
 * mServiceCaches keeps service lookups across runs. registerMemCleanCallback keeps listeners only
 * through weak references, so a listener nothing else holds drops out.
 */
package com.tencent.ysdk.shell.module.icon.impl.memclean;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Debug;
import android.util.Log;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemoryAccelerateManager {
  private static final String TAG = "YSDK MemoryAccelerate";

  /**
   * volatile so the double-checked lazy creation in getInstance publishes a fully built object.
   */
  private static volatile MemoryAccelerateManager instance;

  /**
   * Weak references whose listeners were collected are queued here; registration drains it to
   * prune dead entries.
   */
  private ReferenceQueue<MemCleanListener> mMemCleanWeakQueue = new ReferenceQueue<>();
  private ConcurrentLinkedQueue<WeakReference<MemCleanListener>> mMemCleanCallbacks = new ConcurrentLinkedQueue<>();

  private Context context;
  private ActivityManager mActivityManager;
  private PackageManager mPackageManager;
  /**
   * ServiceInfo per service component, filled lazily during kills and kept for later runs.
   */
  private HashMap<ComponentName, ServiceInfo> mServiceCaches = new HashMap<>();
  private HashSet<Integer> mImportantUids;

  /**
   * Empty until startMemoryScanAndClean replaces it with the constant white list.
   */
  private List<String> mInnerWhiteList = new ArrayList<>();

  private MemoryAccelerateManager() {
    context = YSDKSystem.getInstance().getApplicationContext();
  }

  public static MemoryAccelerateManager getInstance() {
    if (instance == null) {
      // The lock object is the UserApi class, shared with any other code that locks on it.
      synchronized (UserApi.class) {
        if (instance == null) {
          instance = new MemoryAccelerateManager();
        }
      }
    }

    return instance;
  }

  public void registerMemCleanCallback(MemCleanListener listener) {
    if (listener == null) {
      return;
    }

    WeakReference<MemCleanListener> realseCallback;
    // Drops entries whose listeners were already garbage collected before checking for duplicates.
    while ((realseCallback = (WeakReference<MemCleanListener>) mMemCleanWeakQueue.poll()) != null) {
      mMemCleanCallbacks.remove(realseCallback);
    }

    boolean needAdd = true;
    // Identity comparison: registering the same listener twice keeps one entry. A cleared
    // reference yields null and never matches.
    for (WeakReference<MemCleanListener> appReference : mMemCleanCallbacks) {
      MemCleanListener cacheCallback = appReference.get();
      if (cacheCallback == listener) {
        needAdd = false;
        break;
      }
    }
    if (needAdd) {
      WeakReference<MemCleanListener> reference = new WeakReference<MemCleanListener>(listener, mMemCleanWeakQueue);
      mMemCleanCallbacks.add(reference);
    }
  }

  private ArrayList<MemCleanAppInfo> doMemoryScan(boolean needParseAppName) {
    Map<String, MemCleanAppInfo> resultMap = new HashMap<>();
    // A copy is needed because mInnerWhiteList comes from Arrays.asList and cannot grow, while the
    // scan adds packages to this list.
    List<String> extraWhiteList = new ArrayList<>(mInnerWhiteList);

    List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
    // No processes gives an empty list, never null.
    if ((appProcessList == null || appProcessList.isEmpty())) {
      return new ArrayList(resultMap.values());
    }
    doScanMemoryInner(needParseAppName, resultMap, extraWhiteList, appProcessList);
    return new ArrayList(resultMap.values());
  }

  private void doScanMemoryInner(boolean needParseAppName, Map<String, MemCleanAppInfo> resultMap, List<String> extraWhiteList,
                                 List<ActivityManager.RunningAppProcessInfo> appProcessList) {
    MemCleanAppInfo appInfo;
    String packageName;
    for (ActivityManager.RunningAppProcessInfo processInfo : appProcessList) {
      if (isSystemImportantProcess(processInfo)) {
        continue;
      }

      // A process name such as "pkg:remote" maps to package "pkg", so all of a package's processes
      // share one entry.
      if (!processInfo.processName.contains(":")) {
        packageName = processInfo.processName;
      } else {
        packageName = processInfo.processName.split(":")[0];
      }

      // Visible processes, white-listed packages and this app's own package are skipped. Adding
      // the package here makes its later processes skip too, though earlier ones already counted
      // stay in the map.
      if (isNeedAdd2IgnoreList(processInfo, extraWhiteList, packageName)) {
        if (!extraWhiteList.contains(packageName)){
          extraWhiteList.add(packageName);
        }
        continue;
      }

      if (!resultMap.containsKey(packageName)) {
        appInfo = new MemCleanAppInfo();
        appInfo.packageName = packageName;
        getAppNameIfNeed(needParseAppName, packageName, appInfo);
        resultMap.put(packageName, appInfo);
      } else {
        appInfo = resultMap.get(packageName);
      }

      // PSS is queried per process and summed per package. getTotalPss is in kilobytes, so ×1024
      // gives bytes: 2048 KB adds 2097152.
      Debug.MemoryInfo[] infos = mActivityManager
          .getProcessMemoryInfo(new int[]{processInfo.pid});
      if (infos != null && infos.length > 0) {
        appInfo.totlaMemory +=  infos[0].getTotalPss() * 1024;
      }
    }
  }

  private boolean isNeedAdd2IgnoreList(ActivityManager.RunningAppProcessInfo processInfo, List<String>
      extraWhiteList, String packageName) {
    return isVisiableProcess(processInfo) || extraWhiteList.contains(packageName) || packageName
        .equals(context.getPackageName());
  }


  /**
   * With needParseAppName false, appName and isSystem keep their defaults. If a lookup fails, the
   * package name is used as the label and the app counts as system.
   */
  private void getAppNameIfNeed(boolean needParseAppName, String packageName, MemCleanAppInfo appInfo) {
    if (needParseAppName) {
      try {
        ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName, 0);
        appInfo.isSystem = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        appInfo.appName = applicationInfo.loadLabel(mPackageManager).toString();
      } catch (Throwable e) {
        appInfo.appName = packageName;
        appInfo.isSystem = true;
      }
    }
  }

  private boolean isSystemImportantProcess(ActivityManager.RunningAppProcessInfo processInfo) {
    // Processes whose uid is in MemConstant.STSTEM_UIDS are never counted or killed.
    return mImportantUids.contains(processInfo.uid);
  }

  private boolean isVisiableProcess(ActivityManager.RunningAppProcessInfo processInfo) {
    // Lower importance values mean higher priority, so this matches visible and anything above
    // it.
    return processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
  }

  public void startMemoryScanAndClean(final MemCleanListener listener) {
    // These fields must be set before the scan thread reads them, so they are assigned here on the
    // calling thread.
    mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    mPackageManager = context.getPackageManager();
    mImportantUids = new HashSet<>(Arrays.asList(MemConstant.STSTEM_UIDS));
    mInnerWhiteList = Arrays.asList(MemConstant.INNER_WHITE_LIST);

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // false skips label and system-flag lookups for every package.
        ArrayList<MemCleanAppInfo> appList = doMemoryScan(false);
        listener.onScanFinished(appList);

        Log.d(TAG, "appList: " + appList);
        if (appList == null || appList.isEmpty()) {
          // Nothing to stop: the clean still reports, with 0 bytes.
          listener.onCleanFinished(0);
          return;
        }

        // Removes inner white-listed packages before the total is computed and the kill list is
        // built.
        if (mInnerWhiteList != null && !mInnerWhiteList.isEmpty()) {
          Iterator<MemCleanAppInfo> iter = appList.iterator();
          MemCleanAppInfo appInfo;
          while (iter.hasNext()) {
            appInfo = iter.next();
            for (String packageName : mInnerWhiteList) {
              if (packageName.equals(appInfo.packageName)) {
                iter.remove();
                break;
              }
            }
          }
        }

        // The sum of scanned PSS, reported before any process is stopped, so it is an estimate
        // rather than measured freed memory.
        long memFree = 0;
        ArrayList<String> pkgToKill = new ArrayList<String>();

        for (MemCleanAppInfo appInfo : appList) {
          pkgToKill.add(appInfo.packageName);
          memFree += appInfo.totlaMemory;
        }

        Log.d(TAG, "pkgToKill----->" + pkgToKill.toString() + "memFree--->" + memFree);
        listener.onCleanFinished(memFree);

        doMemoryClean(pkgToKill, listener);
      }
    };
    YSDKThreadManager.getInstance().start(runnable);
  }

  @SuppressLint("NewApi")
  private void doMemoryClean(ArrayList<String> pkgToKill, final MemCleanListener listener) {
    if (pkgToKill.size() == 0) {
      return;
    }

    // One snapshot of running services serves every package in the kill pass.
    List<ActivityManager.RunningServiceInfo> runningServiceInfos = mActivityManager.getRunningServices(Integer.MAX_VALUE);
    Runnable runnable = new MemoryAccelerateManager.ProcessKillRunnable(pkgToKill, runningServiceInfos);
    // Runs synchronously on the current background thread, not on a new one.
    runnable.run();
  }

  /**
   * Copies the packages and service snapshot, then stops each package's services and background
   * processes in list order.
   */
  private class ProcessKillRunnable implements Runnable {
    private List<String> mPkgs = new ArrayList<String>();
    private boolean usePerRoot;
    private List<ActivityManager.RunningServiceInfo> mRunningServices = new ArrayList<ActivityManager.RunningServiceInfo>();

    public ProcessKillRunnable(List<String> pkgs, List<ActivityManager.RunningServiceInfo> runningServiceInfos) {
      mPkgs.clear();
      mPkgs.addAll(pkgs);
      mRunningServices.clear();
      mRunningServices.addAll(runningServiceInfos);
    }

    @Override
    public void run() {
      if (mPkgs == null || mPkgs.isEmpty()) {
        return;
      }

      for (String packageName : mPkgs) {
        killRunningProcesses(packageName);
      }
    }


    private synchronized void killRunningProcesses(String packageName) {
      // Without KILL_BACKGROUND_PROCESSES the package is left untouched.
      if (context.checkCallingOrSelfPermission(Manifest.permission.KILL_BACKGROUND_PROCESSES) != PackageManager.PERMISSION_GRANTED) {
        return;
      }

      if (mRunningServices == null) {
        mActivityManager.killBackgroundProcesses(packageName);
        return;
      }

      ServiceInfo service;
      for (ActivityManager.RunningServiceInfo info : mRunningServices) {
        // Only services belonging to the package being killed are considered.
        if (!info.service.getPackageName().equals(packageName)) {
          continue;
        }

        service = mServiceCaches.get(info.service);
        service = checkAndGetServiceInfo(info, service);

        if (service != null) {
          // Only exported services that require no permission are stopped directly. Errors are
          // ignored, so killBackgroundProcesses below still runs.
          if (service.permission == null && service.exported) {
            Intent intent = new Intent();
            intent.setComponent(info.service);
            try {
              context.stopService(intent);
            } catch (Exception e) {
            }
          }
        }
      }

      mActivityManager.killBackgroundProcesses(packageName);
    }

    /**
     * Returns the cached ServiceInfo, or looks it up. A failed lookup returns null and is not
     * cached, so it is retried on a later call.
     */
    private ServiceInfo checkAndGetServiceInfo(ActivityManager.RunningServiceInfo info, ServiceInfo service) {
      if (service == null) {
        try {
          service = mPackageManager.getServiceInfo(info.service, 0);
        } catch (Throwable e) {
        }
        if (service != null) {
          mServiceCaches.put(info.service, service);
        }
      }

      return service;
    }
  }
}
