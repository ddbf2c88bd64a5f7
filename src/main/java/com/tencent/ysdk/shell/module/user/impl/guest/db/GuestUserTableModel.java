/*
 * Stores guest-user login results in the SQLite table guest_user_info, with one row per unique
 * open_id, and reads back the row updated most recently. saveUserLoginRet is the write entry
 * point: it looks up the open_id and then updates or inserts, and both paths build their column
 * values through userLoginRet2CV. readLastUserLoginRet fetches the row with the newest update_at
 * and maps it to a GuestUserLoginRet through getColumnData. clearUserLoginRet blanks the
 * credential columns of every row, and deleteAll removes the rows. All access goes through the
 * GuestUserDBHelper singleton, and every method is static.
 */
package com.tencent.ysdk.shell.module.user.impl.guest.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseTableModel;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserLoginRet;

/**
 * 游客用户的登录cache。
 */
public class GuestUserTableModel extends BaseTableModel {

    public static final String TAG = "GuestUserTableModel";

    /**
     * Column names; pf, pf_key and regc are written with putEnValues and read with
     * getDesStringByName, while open_id and the timestamps go through putValues, getStringByName
     * and getLongByName.
     */
    private static final String col_open_id = "open_id";
    private static final String col_pf = "pf";
    private static final String col_pf_key = "pf_key";
    private final static String col_regChannel = "regc";
    private final static String col_is_active = "is_active";
    private final static String col_create_at = "create_at";
    private final static String col_update_at = "update_at";


    public static final String TABLE_NAME = "guest_user_info";
    /** 建表Sql */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS [guest_user_info] ("
            + "[open_id] NVARCHAR(128)  UNIQUE NOT NULL,"
            + "[pf] NVARCHAR(64)  NULL," + "[pf_key] NVARCHAR(128)  NULL,"
            + "[regc] NVARCHAR(64)  NULL," + "[is_active] BOOLEAN  NULL,"
            + "[create_at] TIMESTAMP  NULL,"
            + "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";

    /** 删表Sql */
    public static final String TABLE_DROP_SQL = "DROP TABLE IF EXISTS guest_user_info";

    /**
     * Removes every row of the table and returns the count reported by the base class deleteAll.
     */
    public static int deleteAll() {
        return deleteAll(GuestUserDBHelper.getInstance(), TABLE_NAME);
    }

    /**
     * Builds the values that insert and update share. pf and pf_key are added only when non-empty,
     * and regc only when the channel is not the default one, so an update with those values empty
     * leaves the stored columns as they were.
     */
    private static ContentValues userLoginRet2CV(GuestUserLoginRet ret) {
        ContentValues cv = new ContentValues();
        putValues(cv, col_open_id, ret.open_id);
        if (!YSDKTextUtils.ckIsEmpty(ret.pf)) {
            putEnValues(cv, col_pf, ret.pf);
        }
        if (!YSDKTextUtils.ckIsEmpty(ret.pf_key)) {
            putEnValues(cv, col_pf_key, ret.pf_key);
        }

        if (!YSDKSystem.getInstance().isDefauleChannel(ret.getRegChannel())) {
            putEnValues(cv, col_regChannel, ret.getRegChannel());
        }

        // A zero create_timestamp means none was set, so the current time in milliseconds is used;
        // on an update this still overwrites create_at.
        long curTime = ret.create_timestamp;
        if (curTime == 0) {
            curTime = System.currentTimeMillis();
        }
        putValues(cv, col_create_at, curTime);

        // update_at is refreshed on every save, and readLastUserLoginRet sorts on it to find the
        // latest login.
        curTime = System.currentTimeMillis();
        putValues(cv, col_update_at, curTime);
        // Marks the row active; clearUserLoginRet resets this to 0.
        putValues(cv, col_is_active, 1);
        return cv;
    }



    /**
     * Maps only the first row into a new GuestUserLoginRet and never returns null; for a null or
     * empty cursor all fields keep the object's defaults. An exception is printed and swallowed,
     * so fields read before it stay set and the later ones keep their defaults.
     */
    private static GuestUserLoginRet getColumnData(Cursor cursor) {
        GuestUserLoginRet loginRet = new GuestUserLoginRet();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String regChannel = getDesStringByName(cursor,
                            col_regChannel);
                    // An empty channel, such as one blanked by clearUserLoginRet or never written
                    // because it was the default, becomes the literal "00000000".
                    if (YSDKTextUtils.ckIsEmpty(regChannel)) {
                        regChannel = "00000000";
                    }
                    loginRet.setRegChannel(regChannel);

                    String openid = getStringByName(cursor,
                            col_open_id);
                    // Null strings become empty strings, so callers can read open_id, pf and
                    // pf_key without null checks.
                    if (openid == null) {
                        openid = "";
                    }
                    loginRet.open_id = openid;

                    String pf = getDesStringByName(cursor, col_pf);
                    if (pf == null) {
                        pf = "";
                    }
                    loginRet.pf = pf;

                    String pfKey = getDesStringByName(cursor, col_pf_key);
                    if (pfKey == null) {
                        pfKey = "";
                    }
                    loginRet.pf_key = pfKey;

                    loginRet.create_timestamp = getLongByName(cursor,
                            col_create_at);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return loginRet;
    }

    /**
     * guest用户第一次登陆获取到登陆数据后插入一条最新记录
     *
     * @return 成功or失败
     */
    private static boolean insertUserLoginRet(GuestUserLoginRet ret) {
        // A row id of -1 from the helper counts as failure; the UNIQUE constraint on open_id makes
        // the table reject a second row with the same id.
        ContentValues values = userLoginRet2CV(ret);
        long rowid = GuestUserDBHelper.getInstance().insert(TABLE_NAME, null,
                values);
        return rowid != -1;
    }

    private static boolean updateUserLoginRet(GuestUserLoginRet ret) {
        ContentValues values = userLoginRet2CV(ret);


        // 更新行
        String whereClause = " `" + col_open_id + "` = ? ";
        // Only the row with this open_id is matched, with the id bound as an argument; the method
        // returns false when no row matched.
        String[] whereArgs = new String[]{ret.open_id};
        int rows = GuestUserDBHelper.getInstance().update(TABLE_NAME,
                values, whereClause, whereArgs);
        return (rows != 0);
    }

    /**
     * openid是否存在这个刚登陆的用户信息
     *
     * @return 存在or不存在
     */
    private static boolean hasUserLoginRet(String openId) {
        // Used by saveUserLoginRet to choose between update and insert. A null cursor or an
        // exception from getCount counts as absent, and the cursor is closed in every case.
        boolean flag = false;

        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        dbQueryParams.setSelection(" " + col_open_id + " = ? ");
        dbQueryParams.setSelectionArgs(new String[]{openId});
        Cursor cursor = GuestUserDBHelper.getInstance()
                .queryInfo(dbQueryParams);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return flag;

    }

    /**
     * 获取上一次登陆的用户信息
     *
     * @return 上一次登陆的用户信息
     */
    public static GuestUserLoginRet readLastUserLoginRet() {

        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        // Newest update_at first, with a limit of one, so only the most recently saved or cleared
        // row comes back.
        dbQueryParams.setOrderBy(" `" + col_update_at + "` DESC ");
        dbQueryParams.setLimit("1");
        Cursor cursor = GuestUserDBHelper.getInstance()
                .queryInfo(dbQueryParams);
        // An empty table gives a GuestUserLoginRet with default or empty fields, not null.
        GuestUserLoginRet lastLoginRet = getColumnData(cursor);

        if (cursor != null) {
            cursor.close();
        }
        return lastLoginRet;
    }

    /**
     * 保存登陆的用户信息
     *
     * @return 成功or失败
     */
    public static boolean saveUserLoginRet(GuestUserLoginRet ret) {
        // A null result or open_id is rejected before any query, because open_id is the NOT NULL
        // key for both the lookup and the update.
        if (ret == null || ret.open_id == null) {
            return false;
        }
        boolean succ = false;
        // The existence check and the write are separate database calls.
        if (hasUserLoginRet(ret.open_id)) {
            // 更新
            succ = updateUserLoginRet(ret);
        } else {
            succ = insertUserLoginRet(ret);
        }
        return succ;
    }


    /**
     * Updates every row, since there is no where clause: pf, pf_key and regc become empty,
     * is_active becomes 0 and update_at is refreshed, while open_id and create_at stay. Returns
     * the number of rows changed, which is 0 on an empty table.
     */
    public static int clearUserLoginRet() {
        ContentValues cv = new ContentValues();
        cv.put(col_pf, "");
        cv.put(col_pf_key, "");
        cv.put(col_is_active, 0);
        cv.put(col_regChannel, "");
        cv.put(col_update_at, System.currentTimeMillis());
        int rows = GuestUserDBHelper.getInstance().update(TABLE_NAME, cv, null, null);
        Logger.d("GuestUserDBHelper", "clearUserLoginRet rows:" + rows);
        return rows;
    }

}
