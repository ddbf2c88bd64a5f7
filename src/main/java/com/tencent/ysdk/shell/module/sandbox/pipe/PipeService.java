/*
 * Bound service whose binder hands each sendEvent call to PipeEventHandler.dispatchEvent and
 * returns its result, which is null. onCreate and onStartCommand only log and keep the default
 * behaviour.
 */
package com.tencent.ysdk.shell.module.sandbox.pipe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.Map;

public class PipeService extends Service {

  private static final String TAG = "pipe_plugin";

  /**
   * One stub per service instance, returned by every onBind.
   */
  IPipeInterface.Stub mStub = new IPipeInterface.Stub() {
    @Override public Map sendEvent(int cmd, Map msg) throws RemoteException {
      return PipeEventHandler.dispatchEvent(cmd, msg);
    }
  };

  @Override public void onCreate() {
    super.onCreate();
    Logger.d(TAG, "PipeService onCreate");
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.d(TAG, "PipeService onStartCommand");
    return super.onStartCommand(intent, flags, startId);
  }

  @Override public IBinder onBind(Intent intent) {

    return mStub;
  }
}
