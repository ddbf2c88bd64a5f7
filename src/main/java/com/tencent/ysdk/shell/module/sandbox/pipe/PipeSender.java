/*
 * Sandbox-side sender that binds, by action and target package, to a pipe service in another app
 * and pushes events through its IPipeInterface binder. A send made while no binder is held
 * requests a bind and queues the event. onServiceConnected then replays the queue in order.
 * mHasBind only turns true on connect, so each send before then issues another bind request.
 */
package com.tencent.ysdk.shell.module.sandbox.pipe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * PipeSender
 *
 * sender of pipe, sandbox side.
 */
public class PipeSender implements ServiceConnection {
  private static final String TAG = "pipe_sandbox";

  private IPipeInterface mPipeInterface;

  /**
   * Events waiting for a connection, kept in the order they were sent.
   */
  private List<Pair<Integer, Map>> mEventCache = new ArrayList<>();

  private boolean mHasBind = false;

  private static PipeSender sInstance = null;

  public static PipeSender getInstance() {
    if (sInstance == null) {
      sInstance = new PipeSender();
    }
    return sInstance;
  }

  private void bindService(Context context) {
    Logger.d(TAG, "request bind pipe service");

    Intent intent = new Intent();
    intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
    intent.setPackage("com.tencent.android.qqdownloader");
    // The singleton is the connection, so callbacks reach the instance that owns the cache.
    context.bindService(intent, PipeSender.getInstance(), Context.BIND_AUTO_CREATE);
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    Logger.d(TAG, "pipe service has connected");
    mHasBind = true;
    mPipeInterface = IPipeInterface.Stub.asInterface(service);

    // mPipeInterface is now set, so each replayed event goes straight to sendEvent and is then
    // removed, even if that remote call failed.
    if (!mEventCache.isEmpty() && mPipeInterface != null) {
      Iterator<Pair<Integer, Map>> iterator = mEventCache.iterator();
      while (iterator.hasNext()) {
        Pair<Integer, Map> ev = iterator.next();
        sendIPCEvent(ev.first, ev.second);
        iterator.remove();
      }
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    mPipeInterface = null;
    mHasBind = false;
  }

  public void sendIPCEvent(int event, Map msg) {
    try {
      // A null payload becomes an empty HashMap before it is sent or cached.
      if (msg == null) {
        msg = new HashMap();
      }
      if (mPipeInterface != null) {

        mPipeInterface.sendEvent(event, msg);
        Logger.d(TAG, "event : " + event + " has send");
      } else {
        Logger.d(TAG, "service not connect");
        if (!mHasBind) {
          bindService(YSDKSystem.getInstance().getApplicationContext());
        }
        // ArrayList.add returns true, so the cached message is always logged.
        boolean needCache = mEventCache.add(new Pair<>(event, msg));
        if (needCache) {
          Logger.d(TAG, "event:" + event + " has cached");
        }
      }
    } catch (RemoteException e) {
      // A failed remote call is only logged and is not queued again.
      Logger.e(TAG, e);
    }
  }
}
