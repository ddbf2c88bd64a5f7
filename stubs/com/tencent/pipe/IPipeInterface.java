// Stands in for the pipe AIDL interface YSDK shares with the sandbox host (YingYongBao): events sent
// as (command, map). Here a plain in-process version: a Stub is a Binder carrying the interface
// itself, and asInterface gives it back from the binder.
package com.tencent.pipe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IPipeInterface extends IInterface {

    Map sendEvent(int cmd, Map msg) throws RemoteException;

    abstract class Stub extends Binder implements IPipeInterface {
        private static final String DESCRIPTOR = "com.tencent.pipe.IPipeInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface held by the binder, or null when the binder holds none. */
        public static IPipeInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null here, where AIDL would give a proxy.
            return local instanceof IPipeInterface ? (IPipeInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
