package com.obtalor.sdk.base.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obtalor.gamecenter.sdk.offline.inner.SingleAPI;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request for the current activity. The answer goes to the game (Unity) as a
 * message: to the success method when every permission is granted, else to the fail method, with
 * the JSON array of the permissions still denied.
 */
public class PermissionUtils {

    /**
     * Only results with this code are handled by onRequestPermissionsResult; the activity's other
     * requests pass through untouched.
     */
    private static final int REQUEST_CODE = 0x5a01;

    private static String sSuccessMethod;
    private static String sFailMethod;

    public static void requestPermissions(String[] permissions, String successMethod, String failMethod) {
        Activity activity = SDKConfig.getActivity();
        List<String> denied = new ArrayList<String>();
        // Below API 23 nothing is added here, so the success method is called straight away.
        for (String p : permissions) {
            if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            GLog.i("权限已授予");
            SingleAPI.sendMessageToUnity(successMethod, new JSONArray().toString());
            return;
        }
        // One pending request at a time: a second request before the result arrives replaces these
        // method names.
        sSuccessMethod = successMethod;
        sFailMethod = failMethod;
        // Only reached on API 23 or later, because denied stays empty below it.
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    /** Called from the activity's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null success method means no request is pending, so a repeated or stray result is
        // dropped.
        if (requestCode != REQUEST_CODE || sSuccessMethod == null) {
            return;
        }
        JSONArray denied = new JSONArray();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.put(permissions[i]);
            }
        }
        GLog.i("权限申请结果 denied=" + denied);
        String method = denied.length() == 0 ? sSuccessMethod : sFailMethod;
        // Cleared before sending, so further results with this code are dropped until the next
        // request.
        sSuccessMethod = null;
        sFailMethod = null;
        SingleAPI.sendMessageToUnity(method, denied.toString());
    }
}
