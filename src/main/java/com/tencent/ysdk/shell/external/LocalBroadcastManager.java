/*
 * Keeps a process-wide registry of receivers and their filters. sendBroadcast matches an Intent
 * against each filter while holding the registry lock, then posts each matching receiver's
 * onReceive to the main looper. Delivery is therefore always asynchronous, even when the send is
 * made on the main thread.
 */
package com.tencent.ysdk.shell.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process broadcasts between the shell's parts: receivers matching an Intent's action are
 * called on the main thread; nothing leaves the app.
 */
public class LocalBroadcastManager {
    /**
     * Built lazily from the application context, so the activity of whoever calls first is not
     * kept.
     */
    private static LocalBroadcastManager instance;

    private final Context mAppContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registering a receiver again adds another filter to its list, and unregistering drops all of
     * its filters at once.
     */
    private final Map<BroadcastReceiver, List<IntentFilter>> mReceivers = new HashMap<>();

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            List<IntentFilter> filters = mReceivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>();
                mReceivers.put(receiver, filters);
            }
            filters.add(filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mReceivers) {
            mReceivers.remove(receiver);
        }
    }

    /** Returns whether any receiver matched. */
    public boolean sendBroadcast(final Intent intent) {
        // Targets are gathered under the lock, and the posts and later onReceive calls happen
        // after the lock is released, so a receiver may register or unregister from onReceive.
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (mReceivers) {
            for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : mReceivers.entrySet()) {
                for (IntentFilter filter : entry.getValue()) {
                    // A match result of zero or above means the filter accepts the Intent, and the
                    // break adds each receiver at most once even when several of its filters
                    // match.
                    if (filter.match(mAppContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                        targets.add(entry.getKey());
                        break;
                    }
                }
            }
        }
        for (final BroadcastReceiver receiver : targets) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This runs later on the main thread, so a receiver unregistered after the
                    // send still gets this Intent.
                    receiver.onReceive(mAppContext, intent);
                }
            });
        }
        // A true result only means some receiver matched, not that it has already run.
        return !targets.isEmpty();
    }
}
