/*
 * Owns the SQLite database QQUser at schema version 4. It holds one table, qq_user_info, with
 * token, platform and profile columns for each user, keyed by a unique, non-null open_id. A single
 * instance is built lazily from the application context. Any version change, up or down, drops the
 * table and recreates it, so stored rows are not carried over.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;

public class QQUserDBHelper extends BaseDBHelper {

    private static final String DB_NAME = "QQUser";
    /**
     * Changing this value makes existing installs run onUpgrade or onDowngrade, and both erase the
     * table.
     */
    private static final int DB_VERSION = 4;

    /**
     * volatile so the double-checked locking in getInstance publishes the finished helper to all
     * threads.
     */
    private static volatile QQUserDBHelper instance = null;

    public static QQUserDBHelper getInstance() {
        if (instance == null) {
            synchronized (QQUserDBHelper.class) {
                if (instance == null) {
                    instance = new QQUserDBHelper(YSDKSystem.getInstance().getApplicationContext(), DB_NAME, DB_VERSION);
                }
            }
        }

        return instance;
    }

    private QQUserDBHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade and onDowngrade reuse this method after their drop. Any SQL
        // error is printed and not rethrown. open_id is UNIQUE, so inserting a second row with the
        // same open_id is rejected. update_at gets the current time only when a row is inserted.
        try {
            // 创建userInfo数据表
            final String CREATE_USER_SQL = "CREATE TABLE IF NOT EXISTS [qq_user_info] ("
                    + "[open_id] NVARCHAR(128)  UNIQUE NOT NULL,"
                    + "[user_id] NVARCHAR(128)  NULL,"
                    + "[access_token_expire] REAL  NULL,"
                    + "[access_token] VARCHAR(256)  NULL,"
                    + "[pay_token] VARCHAR(256)  NULL,"
                    + "[pay_token_expire] REAL  NULL,"
                    + "[pf] NVARCHAR(64)  NULL,"
                    + "[pf_key] NVARCHAR(128)  NULL,"
                    + "[regc] NVARCHAR(64)  NULL,"
                    + "[qq] REAL  NULL,"
                    + "[nickname] NVARCHAR(64)  NULL,"
                    + "[age] INTEGER  NULL,"
                    + "[pictureUrl] VARCHAR(256)  NULL,"
                    + "[gender] NVARCHAR(16)  NULL,"
                    + "[country] NVARCHAR(64)  NULL,"
                    + "[province] NVARCHAR(64)  NULL,"
                    + "[city] NVARCHAR(64)  NULL,"
                    + "[is_active] BOOLEAN  NULL,"
                    + "[create_at] TIMESTAMP  NULL,"
                    + "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";

            db.execSQL(CREATE_USER_SQL);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // 删除userInfo数据表后重建
            final String DROP_USER_SQL = "DROP TABLE IF EXISTS qq_user_info";
            // Dropping the table and then calling onCreate rebuilds the current schema; no rows
            // are migrated.
            db.execSQL(DROP_USER_SQL);

            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // 删除userInfo数据表后重建
            final String DROP_USER_SQL = "DROP TABLE IF EXISTS qq_user_info";
            // Same rebuild as onUpgrade, so moving to a lower version also clears every stored
            // user.
            db.execSQL(DROP_USER_SQL);

            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
