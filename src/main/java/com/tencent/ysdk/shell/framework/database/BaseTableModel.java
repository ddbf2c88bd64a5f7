/*
 * Reads and writes single columns through ContentValues and Cursor for the table models, with one
 * pair of methods that round-trips a string through encryption. putEnValues encrypts with
 * AESHelper and stores Base64 text, and getDesStringByName reverses both steps. Key and IV are
 * computed again on every call from the application's package name, so stored values decrypt only
 * under that same package name.
 */
package com.tencent.ysdk.shell.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.encrypt.AESHelper;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Column helpers for the table models. Sensitive columns (tokens, pf, profile) are stored AES
 * encrypted and Base64 encoded, with a key derived from the game's package name.
 */
public class BaseTableModel {
    private static final String TAG = "BaseTableModel";

    /**
     * A null where clause makes SQLite delete every row of the table; the result is the number of
     * rows removed.
     */
    public static int deleteAll(BaseDBHelper helper, String table) {
        return helper.delete(table, null, null);
    }

    public static void putValues(ContentValues cv, String column, String value) {
        cv.put(column, value);
    }

    public static void putValues(ContentValues cv, String column, long value) {
        cv.put(column, value);
    }

    public static void putValues(ContentValues cv, String column, int value) {
        cv.put(column, value);
    }

    /** Stores the value encrypted; read it back with getDesStringByName. */
    public static void putEnValues(ContentValues cv, String column, String value) {
        if (value == null) {
            cv.putNull(column);
            return;
        }
        try {
            byte[] key = key();
            byte[] encrypted = AESHelper.encrypt(key, iv(key), value.getBytes(StandardCharsets.UTF_8));
            cv.put(column, Base64.encodeToString(encrypted, Base64.NO_WRAP));
        } catch (Exception e) {
            Logger.e(TAG, "encrypt " + column + " failed: " + e);
        }
    }

    public static String getStringByName(Cursor cursor, String column) {
        // The cursor must already be positioned on a row; getColumnIndex gives -1 for a column the
        // cursor does not have.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public static long getLongByName(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndex(column));
    }

    /** Decrypts a column written by putEnValues; null when empty or unreadable. */
    public static String getDesStringByName(Cursor cursor, String column) {
        String stored = getStringByName(cursor, column);
        // Null (what putEnValues stores for a null value) and empty text both read back as null,
        // with no decryption tried.
        if (stored == null || stored.length() == 0) {
            return null;
        }
        try {
            byte[] key = key();
            byte[] plain = AESHelper.decrypt(key, iv(key), Base64.decode(stored, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(TAG, "decrypt " + column + " failed: " + e);
            return null;
        }
    }

    /**
     * An MD5 digest is always 16 bytes long, so the key has a fixed size, and the same package
     * name always gives the same key.
     */
    private static byte[] key() throws Exception {
        String pkg = YSDKSystem.getInstance().getApplicationContext().getPackageName();
        return MessageDigest.getInstance("MD5").digest(("ysdk_db_" + pkg).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The IV is the MD5 of the key, so it is fixed per package and needs no stored state.
     */
    private static byte[] iv(byte[] key) throws Exception {
        return MessageDigest.getInstance("MD5").digest(key);
    }
}
