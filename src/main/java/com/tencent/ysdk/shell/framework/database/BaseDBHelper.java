/*
 * Wraps SQLiteOpenHelper so the table models can insert, update, delete and query through one
 * helper instance. Each call opens the database with getWritableDatabase or getReadableDatabase,
 * which creates or upgrades it on first use. The methods are synchronized on the helper, so calls
 * from different threads run one at a time.
 */
package com.tencent.ysdk.shell.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper with the few calls the table models use; subclasses create their tables.
 */
public abstract class BaseDBHelper extends SQLiteOpenHelper {

    public BaseDBHelper(Context context, String name, int version) {
        // The null cursor factory makes queries return SQLite's default cursors.
        super(context, name, null, version);
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /** The caller closes the cursor. */
    public synchronized Cursor queryInfo(DBQueryParams params) {
        return getReadableDatabase().query(params.table, params.columns, params.selection, params.selectionArgs,
                null, null, params.orderBy, params.limit);
    }
}
