/*
 * Permission checks based on Context.checkCallingOrSelfPermission. The storage check applies only
 * on API 16 to 28.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class PermissionUtils {

    private  PermissionUtils(){
        super();
    }

    /**
     * Requires every listed permission to be granted. It returns false for a null or empty list,
     * an empty name, or the first permission that is denied. checkCallingOrSelfPermission also
     * counts grants held by a calling IPC process.
     */
    public  static  boolean  checkPermissions(Context context ,String ...permissions ){
        if (permissions == null ||permissions.length  ==0){
            return  false;
        }
       for (String per : permissions){
           if (TextUtils.isEmpty(per)) {
               return  false;
           }
           boolean isGranted = context.checkCallingOrSelfPermission(per
           ) == PackageManager.PERMISSION_GRANTED;
           if (!isGranted) {
               return false;
           }
       }
        return true;
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return checkPermissions(context,Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasReadWriteExternalPermission(Context context) {
        // A null context gives false rather than true, even on API levels where storage is
        // otherwise treated as granted.
        if (context == null) {
            return false;
        }
        // 仅在 API 16 到 28 之间检查读写存储权限，其余版本直接视为已授权
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN&& Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            return checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE );
        }else {
            return  true;
        }
    }

    /**
     * Returns false for a null context; otherwise it checks ACCESS_NETWORK_STATE alone.
     */
    public static boolean hasAccessNetworkStatePermission(Context context) {
        if (context == null) {
            return false;
        }
        return checkPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }



}
