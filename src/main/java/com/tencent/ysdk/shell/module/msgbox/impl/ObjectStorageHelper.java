/*
 * Stores serializable objects by key, one file per key, inside a private app directory. read and
 * save both get the path from getFile, which URL-encodes the key so any string becomes a single
 * file name. Both methods are synchronized on the class, so a read never overlaps a write. Any
 * failure is logged: read then returns null and save does nothing.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

/**
 * 以key存取可序列化对象，每个key一个文件，放在应用私有目录下
 */
public class ObjectStorageHelper {
    private static final String TAG = "ObjectStorageHelper";
    private static final String DIR_NAME = "ysdk_object";

    /**
     * 没有保存过或读取失败时返回null
     */
    public static synchronized Object read(String key) {
        File file = getFile(key);
        // A null file means the path could not be built; a missing file means nothing was saved
        // under this key.
        if (file == null || !file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public static synchronized void save(String key, Object value) {
        File file = getFile(key);
        // Non-serializable values are rejected before the stream opens, so an existing file for
        // the key is left as it was.
        if (file == null || !(value instanceof Serializable)) {
            Logger.e(TAG, "can not save " + key);
            return;
        }
        // FileOutputStream truncates the file, so each save replaces the previous value for the
        // key.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    private static File getFile(String key) {
        try {
            Context context = YSDKSystem.getInstance().getApplicationContext();
            // getDir creates the directory on first use.
            File dir = context.getDir(DIR_NAME, Context.MODE_PRIVATE);
            // key中可能有空格、斜杠等，编码后作文件名
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }
}
