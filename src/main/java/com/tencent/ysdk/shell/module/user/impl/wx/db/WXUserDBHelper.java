/*
 * Owns the local SQLite database WXUser, version 4, whose wx_user_info table holds stored WX user
 * records keyed by open_id. One instance per process is built with the application context.
 * onCreate defines the table, and both onUpgrade and onDowngrade drop and rebuild it, so a version
 * change discards all saved rows.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;

public class WXUserDBHelper extends BaseDBHelper {


    /**
     * Compared with the version stored in an existing database file; a difference leads into
     * onUpgrade or onDowngrade, both of which erase stored users.
     */
    private static final int DB_VERSION = 4;

    private static final String DB_NAME = "WXUser";

    private volatile static WXUserDBHelper instance;

    public static WXUserDBHelper getInstance() {
        if (instance == null) {
            synchronized (WXUserDBHelper.class) {
                if (instance == null) {
                    instance = new WXUserDBHelper(YSDKSystem.getInstance().getApplicationContext(), DB_NAME, DB_VERSION);
                }
            }
        }
        return instance;
    }

    private WXUserDBHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS lets this also run from onUpgrade and onDowngrade after the drop. The
            // UNIQUE NOT NULL open_id allows at most one row per user, and update_at is filled
            // with the insert time when none is given.
            db.execSQL("CREATE TABLE IF NOT EXISTS [wx_user_info] (" +
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                    "[user_id] NVARCHAR(128)  NULL," +
                    "[access_token_expire] REAL  NULL," +
                    "[access_token] VARCHAR(256)  NULL," +
                    "[refresh_token] VARCHAR(256)  NULL," +
                    "[refresh_token_expire] REAL  NULL," +
                    "[pf] NVARCHAR(64)  NULL," +
                    "[pf_key] NVARCHAR(128)  NULL," +
                    "[regc] NVARCHAR(64)  NULL," +
                    "[nickname] NVARCHAR(64)  NULL," +
                    "[age] INTEGER  NULL," +
                    "[pictureUrl] VARCHAR(256)  NULL," +
                    "[gender] INTEGER DEFAULT '''-1''' NULL," +
                    "[country] NVARCHAR(64)  NULL," +
                    "[province] NVARCHAR(64)  NULL," +
                    "[city] NVARCHAR(64)  NULL," +
                    "[is_active] BOOLEAN  NULL," +
                    "[create_at] TIMESTAMP  NULL," +
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)");

        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed create leaves the database without the
            // table instead of throwing to the caller.
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Drops rather than migrates, so every stored row is lost; onCreate then rebuilds the
            // current schema.
            db.execSQL("DROP TABLE IF EXISTS wx_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS wx_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
