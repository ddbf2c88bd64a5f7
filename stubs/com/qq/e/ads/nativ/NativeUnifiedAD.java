/* Stand-in for the GDT ad SDK (com.qq.e, outside code): loads self-render ads (data the media lays out itself). */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdStandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * loadData answers on the main thread with count ads made on the spot, or an empty list when count
 * is 0 or less.
 */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdStandIn.check(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                List<NativeUnifiedADData> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new NativeUnifiedADData(posId));
                }
                listener.onADLoaded(list);
            }
        });
    }
}
