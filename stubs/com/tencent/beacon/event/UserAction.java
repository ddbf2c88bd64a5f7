// Stands in for the Tencent beacon (灯塔) SDK's UserAction: only getQIMEI(), the device id the
// beacon SDK hands out, here derived from the device's ANDROID_ID.
package com.tencent.beacon.event;

import android.content.Context;
import android.provider.Settings;

public class UserAction {

    public static String getQIMEI() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }
}
