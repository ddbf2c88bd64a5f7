/*
 * Finds removable storage volumes that are currently mounted and reports their paths and combined
 * sizes. Each method queries StorageManager again on every call, so nothing is cached. When no
 * card is present, the list is empty and both sizes are 0.
 */
package com.tencent.ysdk.shell.libware.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 外置(可移除) SD 卡
 */
public class ExternalStorage {

    public static boolean isAvailable() {
        // Availability means at least one removable volume is mounted with a known directory.
        return getExternalSDCardPaths().size() > 0;
    }

    /**
     * 已挂载的可移除存储卷的路径
     */
    public static List<String> getExternalSDCardPaths() {
        List<String> paths = new ArrayList<>();
        Context context = YSDKSystem.getInstance().getApplicationContext();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : sm.getStorageVolumes()) {
            File dir = volume.getDirectory();
            // All three conditions must hold. Built-in or unmounted volumes, and volumes without a
            // directory, are left out.
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState()) && dir != null) {
                paths.add(dir.getAbsolutePath());
            }
        }
        return paths;
    }

    public static long getAvailableExternalSdCardSize() {
        long size = 0;
        for (String path : getExternalSDCardPaths()) {
            // Sizes are added across all cards. For example, cards with 8 GB and 16 GB free give
            // 24 GB.
            size += new StatFs(path).getAvailableBytes();
        }
        return size;
    }

    public static long getTotalExternalSdCardSize() {
        long size = 0;
        for (String path : getExternalSDCardPaths()) {
            size += new StatFs(path).getTotalBytes();
        }
        return size;
    }
}
