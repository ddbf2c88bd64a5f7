/*
 * Stores report entries in the report_cgi SQLite table as Java-serialized blobs, grouped by a type
 * string. saveReportItemToDB replaces what is stored for a type. It first deletes the old rows
 * through clearReportItem, then inserts up to REPORT_MAX_DB_SIZE items inside one transaction.
 * getReportSize counts the rows for a type, and getReportItemFromDB deserializes them back into a
 * list. All four methods are static synchronized on the class, so a save, count, read or delete
 * made through them never interleaves with another. Each one reaches the database through
 * ReportDBHelper.getInstance().
 */
package com.tencent.ysdk.shell.module.report.impl.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.database.BaseTableModel;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportTableModel extends BaseTableModel
{
    public static final String TABLE_DROP_SQL = "DROP TABLE IF EXISTS report_cgi";

    public static final String TABLE_NAME = "report_cgi";

    /**
     * The schema has key, type and blob columns, but only type and blob are written here, so key
     * is left null on every inserted row.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS [report_cgi] ([ _id ] INTEGER PRIMARY KEY,key TEXT,type TEXT,blob BLOB);";

    private static final String COL_KEY = "key";

    private static final String COL_TYPE = "type";

    private static final String COL_BLOB = "blob";

    /**
     * This projection is used only by getReportSize, which needs just the row count, so one column
     * is enough.
     */
    protected static final String[] COLS_SIZE = new String[] { "key" };

    /**
     * Cap on rows written per save: with a list of 35 items, only the first 20 are stored and the
     * other 15 are dropped.
     */
    protected static final int REPORT_MAX_DB_SIZE = 20;

    public static final String TAG = "YSDK_ReportTableModel";

    /**
     * Deletes every row whose type equals aType. A type that ckIsEmpty rejects does nothing, and
     * database errors are logged rather than thrown.
     */
    public static synchronized void clearReportItem(String aType)
    {
        if (YSDKTextUtils.ckIsEmpty(aType))
        {
            return;
        }
        try
        {
            ReportDBHelper.getInstance().delete(TABLE_NAME, "type = ?", new String[] { aType });
        }
        catch (Exception ex)
        {
            Logger.e(TAG, ex);
        }
    }

    /**
     * aList must be non-null, because size() is called before any other check. Null entries inside
     * the cap are skipped without taking a row, so 20 capped slots holding 3 nulls insert 17 rows.
     */
    public static synchronized void saveReportItemToDB(String aType, List<Serializable> aList)
    {
        int _size = aList.size();

        if (_size == 0)
        {
            return;
        }
        if (_size > REPORT_MAX_DB_SIZE)
        {
            _size = REPORT_MAX_DB_SIZE;
        }
        if (YSDKTextUtils.ckIsEmpty(aType))
        {
            return;
        }
        //首先清除数据
        clearReportItem(aType);

        // The old rows were deleted by a separate statement before this transaction begins. If an
        // insert throws, the transaction ends without being marked successful and its inserts roll
        // back, which leaves the type with no rows.
        SQLiteDatabase _db = ReportDBHelper.getInstance().getWritableDatabase();
        _db.beginTransaction();

        try
        {
            // One ContentValues is reused for every row and cleared after each insert, so fields
            // from one item never carry over into the next.
            ContentValues _values = new ContentValues();
            Serializable _item = null;
            for (int i = 0; i < _size; i++)
            {
                _item = aList.get(i);
                if (_item == null)
                {
                    _values.clear();
                    continue;
                }
                _values.put("type", aType);
                ByteArrayOutputStream _baos = new ByteArrayOutputStream(512);
                ObjectOutputStream _oos = null;
                try
                {
                    _oos = new ObjectOutputStream(_baos);
                    _oos.writeObject(_item);
                }
                catch (IOException ex)
                {
                    // the partially written bytes are stored anyway
                }
                finally
                {
                    // The object stream must be closed before toByteArray below:
                    // ObjectOutputStream buffers its output, and closing it flushes those bytes
                    // into _baos.
                    Closer.closeStream(_oos);
                }
                Closer.closeStream(_baos);

                _values.put("blob", _baos.toByteArray());

                _db.insert(TABLE_NAME, null, _values);
                _values.clear();
            }

            // This is reached only if no insert threw. SQLiteDatabase.insert reports a failed row
            // by returning -1 instead of throwing, so such a row does not stop the commit.
            _db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            Logger.e(TAG, ex);
        }
        finally
        {
            _db.endTransaction();
        }
    }

    /**
     * Returns the number of rows stored for aType. It returns 0 for a rejected type, a null cursor
     * or a query error.
     */
    public static synchronized int getReportSize(String aType)
    {
        int _size = 0;
        if (YSDKTextUtils.ckIsEmpty(aType))
        {
            return _size;
        }
        Cursor _c = null;
        try
        {
            DBQueryParams _params = new DBQueryParams();
            _params.setTable(TABLE_NAME);
            _params.setColumns(COLS_SIZE);
            _params.setSelection("type = ?");
            _params.setSelectionArgs(new String[] { aType });

            _c = ReportDBHelper.getInstance().queryInfo(_params);
            if (_c != null)
            {
                _size = _c.getCount();
            }
        }
        catch (Exception ex)
        {
            Logger.e(TAG, ex);
        }
        finally
        {
            if (_c != null)
            {
                _c.close();
            }
        }
        return _size;
    }

    /**
     * 根据类型从数据查询对应的数据
     */
    public static synchronized List<Serializable> getReportItemFromDB(String aType)
    {
        // The result is a synchronized list, and every failure path returns it empty rather than
        // null.
        List<Serializable> _list = Collections.synchronizedList(new ArrayList<Serializable>());

        if (YSDKTextUtils.ckIsEmpty(aType))
        {
            return _list;
        }
        Cursor _c = null;
        try
        {
            DBQueryParams _queryParams = new DBQueryParams();
            _queryParams.setTable(TABLE_NAME);
            _queryParams.setSelection("type = ?");
            _queryParams.setSelectionArgs(new String[] { aType });

            _c = ReportDBHelper.getInstance().queryInfo(_queryParams);
            if (_c != null && _c.getCount() > 0)
            {
                // Because getCount() > 0 was checked, moveToFirst succeeds, and the do-while reads
                // the first row before advancing.
                _c.moveToFirst();
                do
                {
                    // Each row is deserialized on its own, and a row that fails is left out. The
                    // returned list can therefore be shorter than getReportSize for the same type.
                    byte[] _buffer = _c.getBlob(_c.getColumnIndex(COL_BLOB));
                    ByteArrayInputStream _bais = new ByteArrayInputStream(_buffer);
                    ObjectInputStream _ois = null;

                    Serializable _item = null;
                    try
                    {
                        _ois = new ObjectInputStream(_bais);
                        _item = (Serializable) _ois.readObject();
                    }
                    catch (Exception ex)
                    {
                        // unreadable entries are skipped
                    }
                    finally
                    {
                        Closer.closeStream(_ois);
                    }
                    Closer.closeStream(_bais);
                    if (_item != null)
                    {
                        _list.add(_item);
                    }
                }
                while (_c.moveToNext());
            }
        }
        catch (Exception ex)
        {
            Logger.e(TAG, ex);
        }
        finally
        {
            if (_c != null)
            {
                _c.close();
            }
        }
        return _list;
    }

}
