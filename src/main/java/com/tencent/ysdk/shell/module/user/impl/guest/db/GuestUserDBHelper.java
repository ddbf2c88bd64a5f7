/*
 * Provides one lazily built SQLite helper for the guest-user database, bound to the application
 * context. Its create, upgrade and downgrade hooks all run the table model's SQL. Any exception in
 * those hooks is printed and swallowed, so it does not propagate out of them.
 */
package com.tencent.ysdk.shell.module.user.impl.guest.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;

/**
 * Singleton over the "GuestUser" database, which keeps one row per guest open_id in
 * guest_user_info.
 */
public class GuestUserDBHelper extends BaseDBHelper {

    private static final String DB_NAME = "GuestUser";
    /**
     * Any version change drops guest_user_info and rebuilds it empty.
     */
    private static final int DB_VERSION = 1;

    /**
     * Must stay volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed helper.
     */
    private static volatile GuestUserDBHelper instance = null;

    public static GuestUserDBHelper getInstance() {
        // The outer check skips the lock once the helper exists. The inner check stops two threads
        // that both saw null from each building a helper.
        if (instance == null) {
            synchronized (GuestUserDBHelper.class) {
                if (instance == null) {
                    instance = new GuestUserDBHelper(YSDKSystem.getInstance().getApplicationContext(), DB_NAME, DB_VERSION);
                }
            }
        }
        return instance;
    }

    private GuestUserDBHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(GuestUserTableModel.TABLE_CREATE_SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL(GuestUserTableModel.TABLE_DROP_SQL);
            // Reuses onCreate so the rebuilt table matches a fresh install. If the drop throws,
            // the create is skipped and the error is only printed.
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Uses the same drop-and-create as onUpgrade, so moving to a lower version also leaves
            // the table empty.
            db.execSQL(GuestUserTableModel.TABLE_DROP_SQL);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
