/* Stand-in for the GDT ad SDK (com.qq.e, outside code): the events of a self-render ad bound to views. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
