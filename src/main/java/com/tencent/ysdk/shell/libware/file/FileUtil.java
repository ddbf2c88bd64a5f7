/*
 * Reports whether primary external storage is mounted and its root directory is writable.
 */
package com.tencent.ysdk.shell.libware.file;

import android.os.Environment;

public class FileUtil {

    /**
     * SD 卡已挂载且可写
     */
    public static boolean isSDCardExistAndCanWrite() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }
}
