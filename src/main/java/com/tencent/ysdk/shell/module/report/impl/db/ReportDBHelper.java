/*
 * Lazily creates one helper for the report database using the application context. onCreate builds
 * the table from ReportTableModel. onUpgrade drops and recreates it, so a version change discards
 * stored rows.
 */
package com.tencent.ysdk.shell.module.report.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseDBHelper;

/**
 * Singleton over the "YSDKReport" database, which holds the report_cgi table of unsent reports.
 */
public class ReportDBHelper extends BaseDBHelper {

    private static final String DB_NAME = "YSDKReport";
    private static final int DB_VERSION = 1;

    private static volatile ReportDBHelper instance = null;

    public static ReportDBHelper getInstance() {
        // Double-checked locking; the volatile field makes the finished instance visible to other
        // threads.
        if (instance == null) {
            synchronized (ReportDBHelper.class) {
                if (instance == null) {
                    instance = new ReportDBHelper(YSDKSystem.getInstance().getApplicationContext(), DB_NAME, DB_VERSION);
                }
            }
        }
        return instance;
    }

    private ReportDBHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(ReportTableModel.TABLE_CREATE_SQL);
        } catch (Exception e) {
            // A failed create is only printed, leaving the database without the table.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // 未发送的上报数据不迁移, 删表后重建
            db.execSQL(ReportTableModel.TABLE_DROP_SQL);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
