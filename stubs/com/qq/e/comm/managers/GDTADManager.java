/* Stand-in for the GDT ad SDK (com.qq.e, outside code): the SDK's start, which takes the media's app id. */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTADManager {
    private static final GDTADManager Instance = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return Instance;
    }

    /** false for an empty app id; ads load only after a successful start. */
    public boolean initWith(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) return false;
        this.appId = appId;
        return true;
    }

    public boolean isInitialized() {
        return appId != null;
    }

    public String getAppId() {
        return appId;
    }
}
