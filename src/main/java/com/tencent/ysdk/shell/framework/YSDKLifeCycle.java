package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Follows the game's activities (registered by YSDKSystem.init): keeps YSDKSystem's current
 * Activity and whether the game is in the foreground. The game forwards only its resume, pause and
 * destroy, through YSDKApi, to the user and anti-addiction APIs.
 */
public class YSDKLifeCycle implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "YSDKLifeCycle";
    private static final YSDKLifeCycle instance = new YSDKLifeCycle();
    /** Started and not yet stopped activities; a set, so a repeated start counts once. */
    private final Set<Activity> mStarted = Collections.synchronizedSet(new HashSet<Activity>());

    private YSDKLifeCycle() {}

    static YSDKLifeCycle getInstance() {
        return instance;
    }

    public static boolean isForeground() {
        // True while any activity is between start and stop; the synchronized set lets any thread
        // read it.
        return !instance.mStarted.isEmpty();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        YSDKSystem.getInstance().setActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The set ignores duplicates, so a repeated start still needs only one stop.
        mStarted.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d(TAG, "onResume " + activity.getClass().getName());
        // Set again on resume, so going back to an earlier activity makes it current again.
        YSDKSystem.getInstance().setActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted.remove(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed here as well, so an activity destroyed without a stop being seen does not keep
        // the game in the foreground.
        mStarted.remove(activity);
        // Only the current activity is cleared; destroying one in the background leaves the
        // current one in place.
        if (YSDKSystem.getInstance().getActivity() == activity) {
            YSDKSystem.getInstance().setActivity(null);
        }
    }
}
