/*
 * Stores QQ login results and QQ profile data in one SQLite table, one row per open_id, through
 * the shared QQUserDBHelper singleton. Both save paths first check whether a row with that open_id
 * exists, then update it or insert a new one, so login data and profile data merge into the same
 * row. Token, pf, channel and profile strings are written with putEnValues and read back with
 * getDesStringByName, while open_id stays plain so it can be matched in WHERE clauses. Reads
 * either take the row with the newest update_at or the row for a given open_id, and
 * clearUserLoginRet blanks the login columns of every row.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseTableModel;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserLoginRet;

public class QQUserTableModel extends BaseTableModel {

    private static final String col_open_id = "open_id";
    private static final String col_user_id = "user_id";
    private static final String col_access_token_expire = "access_token_expire";
    private static final String col_access_token = "access_token";
    private static final String col_pay_token = "pay_token";
    private static final String col_pay_token_expire = "pay_token_expire";
    private static final String col_pf = "pf";
    private static final String col_pf_key = "pf_key";
    /**
     * Stored only when the channel is not the default one; reads turn an empty value into a fixed
     * default.
     */
    private static final String col_regChannel = "regc"; // 注册渠道
    private static final String col_qq = "qq";
    private static final String col_nickname = "nickname";
    private static final String col_age = "age";
    private static final String col_pic = "pictureUrl";
    private static final String col_gender = "gender";
    private static final String col_country = "country";
    private static final String col_province = "province";
    private static final String col_city = "city";
    /**
     * Set to 1 on every login save and to 0 by clearUserLoginRet; nothing in this class reads it
     * back.
     */
    private static final String col_is_active = "is_active"; // 是否是最近刷新的
    private static final String col_create_at = "create_at"; // 创建时间
    private static final String col_update_at = "update_at"; // 修改时间
    public static final String TABLE_NAME = "qq_user_info";
    public static final String TAG = "QQUserTableModel";
    // 表创建
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS [qq_user_info] (" +
            "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
            "[user_id] NVARCHAR(128)  NULL," +
            "[access_token_expire] REAL  NULL," +
            "[access_token] VARCHAR(256)  NULL," +
            "[pay_token] VARCHAR(256)  NULL," +
            "[pay_token_expire] REAL  NULL," +
            "[pf] NVARCHAR(64)  NULL," +
            "[pf_key] NVARCHAR(128)  NULL," +
            "[regc] NVARCHAR(64)  NULL," +
            "[qq] REAL  NULL," +
            "[nickname] NVARCHAR(64)  NULL," +
            "[age] INTEGER  NULL," +
            "[pictureUrl] VARCHAR(256)  NULL," +
            "[gender] NVARCHAR(16)  NULL," +
            "[country] NVARCHAR(64)  NULL," +
            "[province] NVARCHAR(64)  NULL," +
            "[city] NVARCHAR(64)  NULL," +
            "[is_active] BOOLEAN  NULL," +
            "[create_at] TIMESTAMP  NULL," +
            "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL" +
            ")";

    // 表删除
    public static final String TABLE_DROP_SQL =
            "DROP TABLE IF EXISTS " + QQUserTableModel.TABLE_NAME;

    /**
     * 删除整个表
     */
    public static int deleteAll() {
        // Delegates to the base class helper with this table and the QQ helper, returning whatever
        // int it yields.
        return deleteAll(QQUserDBHelper.getInstance(), QQUserTableModel.TABLE_NAME);
    }
    // ///////////////////////////////////////// QQUserLoginRet ///////////////////////////////////////

    private static ContentValues userLoginRet2CV(QQUserLoginRet loginRet) {
        ContentValues cv = new ContentValues();
        putValues(cv, QQUserTableModel.col_open_id, loginRet.open_id);
        // Token and its expiry go together: with access_token "" and pay_token "abc", an update
        // rewrites only pay_token and pay_token_expire and keeps the old access_token.
        if (!YSDKTextUtils.ckIsEmpty(loginRet.access_token)) {
            putEnValues(cv, QQUserTableModel.col_access_token, loginRet.access_token);
            putValues(cv, QQUserTableModel.col_access_token_expire, loginRet.access_token_expire);
        }
        if (!YSDKTextUtils.ckIsEmpty(loginRet.pay_token)) {
            putEnValues(cv, QQUserTableModel.col_pay_token, loginRet.pay_token);
            putValues(cv, QQUserTableModel.col_pay_token_expire, loginRet.pay_token_expire);
        }
        if (!YSDKTextUtils.ckIsEmpty(loginRet.pf)) {
            putEnValues(cv, QQUserTableModel.col_pf, loginRet.pf);
        }
        if (!YSDKTextUtils.ckIsEmpty(loginRet.pf_key)) {
            putEnValues(cv, QQUserTableModel.col_pf_key, loginRet.pf_key);
        }
        // A default channel is not written at all, leaving any earlier stored channel untouched on
        // update.
        if (!YSDKSystem.getInstance().isDefauleChannel(loginRet.getRegChannel())) {
            putEnValues(cv, QQUserTableModel.col_regChannel, loginRet.getRegChannel());
        }
        long cur = loginRet.create_timestamp;
        // A zero timestamp means none was known, so the current time is used; a result loaded from
        // the table carries its stored create_at and keeps it when saved again.
        if (cur == 0) {
            cur = System.currentTimeMillis();
        }
        putValues(cv, QQUserTableModel.col_create_at, cur);
        // update_at is always refreshed, which makes this row the one readLastUserLoginRet returns
        // next.
        putValues(cv, QQUserTableModel.col_update_at, System.currentTimeMillis());
        putValues(cv, QQUserTableModel.col_is_active, 1);
        return cv;
    }

    /**
     * Fills a login result from the first cursor row; a null or empty cursor gives an all-default
     * object, and an exception mid-read leaves the fields read so far set.
     */
    private static QQUserLoginRet getColumnData(Cursor cursor) {
        QQUserLoginRet loginRet = new QQUserLoginRet();
        if (null != cursor) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Missing string columns become "" so callers never see null for these fields.
                    String tmp = "";
                    tmp = QQUserTableModel.getStringByName(cursor, QQUserTableModel.col_open_id);
                    loginRet.open_id = tmp == null ? "" : tmp;

                    tmp =
                            QQUserTableModel.getDesStringByName(cursor,
                                    QQUserTableModel.col_access_token);
                    loginRet.access_token = tmp == null ? "" : tmp;

                    loginRet.access_token_expire =
                            getLongByName(cursor, QQUserTableModel.col_access_token_expire);

                    tmp =
                            QQUserTableModel.getDesStringByName(cursor,
                                    QQUserTableModel.col_pay_token);
                    loginRet.pay_token = tmp == null ? "" : tmp;

                    loginRet.pay_token_expire =
                            getLongByName(cursor, QQUserTableModel.col_pay_token_expire);

                    tmp = QQUserTableModel.getDesStringByName(cursor, QQUserTableModel.col_pf);
                    loginRet.pf = tmp == null ? "" : tmp;

                    tmp = QQUserTableModel.getDesStringByName(cursor, QQUserTableModel.col_pf_key);
                    loginRet.pf_key = tmp == null ? "" : tmp;

                    tmp =
                            QQUserTableModel.getDesStringByName(cursor,
                                    QQUserTableModel.col_regChannel);
                    // An empty or null stored channel is replaced by a fixed default string before
                    // it is set.
                    if (TextUtils.isEmpty(tmp))
                        tmp = "00000000";
                    loginRet.setRegChannel(tmp);

                    loginRet.create_timestamp =
                            QQUserTableModel.getLongByName(cursor, QQUserTableModel.col_create_at);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return loginRet;
    }

    private static boolean insertUserLoginRet(QQUserLoginRet loginRet) {
        ContentValues cv = userLoginRet2CV(loginRet);
        // insert returns -1 on failure, so any other row id counts as success; a duplicate open_id
        // fails because the column is UNIQUE.
        return QQUserDBHelper.getInstance().insert(QQUserTableModel.TABLE_NAME, null, cv) != -1;
    }

    private static boolean updateUserLoginRet(QQUserLoginRet loginRet) {
        ContentValues cv = userLoginRet2CV(loginRet);

        // Matching on open_id with a bound argument; true only if at least one row changed.
        String whereClause = " `" + QQUserTableModel.col_open_id + "` = ? ";
        String[] whereArgs = {loginRet.open_id};
        int res =
                QQUserDBHelper.getInstance().update(QQUserTableModel.TABLE_NAME, cv, whereClause,
                        whereArgs);

        return 0 != res;
    }

    /**
     * Existence check used by both save paths; the cursor is closed on every path and any error
     * while counting reads as "not present".
     */
    private static boolean hasUserLoginRet(String openId) {
        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        dbQueryParams.setSelection(" " + col_open_id + " = ? ");
        dbQueryParams.setSelectionArgs(new String[] {openId});
        Cursor cursor = QQUserDBHelper.getInstance().queryInfo(dbQueryParams);

        boolean result = false;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    public static QQUserLoginRet readLastUserLoginRet() {
        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);

        // Newest update_at wins, and since savePersonInfo and clearUserLoginRet also stamp
        // update_at, either of them can change which row comes back here.
        dbQueryParams.setOrderBy(" `" + col_update_at + "` DESC ");
        dbQueryParams.setLimit("1");
        Cursor cursor = QQUserDBHelper.getInstance().queryInfo(dbQueryParams);

        // The cursor is read before closing; getColumnData handles a null cursor itself.
        QQUserLoginRet lastLoginRet = QQUserTableModel.getColumnData(cursor);
        if (null != cursor) {
            cursor.close();
        }

        return lastLoginRet;
    }

    public static boolean saveUserLoginRet(QQUserLoginRet loginResult) {
        // A null open_id cannot be matched or inserted, so it is rejected; an empty string still
        // passes.
        if (null == loginResult || null == loginResult.open_id) {
            return false;
        }
        boolean res = false;
        if (hasUserLoginRet(loginResult.open_id)) {
            res = updateUserLoginRet(loginResult);
        } else {
            res = insertUserLoginRet(loginResult);
        }
        return res;
    }

    /**
     * Logs out every stored account at once: login columns are blanked and expiries zeroed, while
     * open_id and the profile columns stay.
     */
    public static int clearUserLoginRet() {
        ContentValues cv = new ContentValues();

        cv.put(QQUserTableModel.col_access_token, "");
        cv.put(QQUserTableModel.col_access_token_expire, 0);
        cv.put(QQUserTableModel.col_pay_token, "");
        cv.put(QQUserTableModel.col_pay_token_expire, 0);
        cv.put(QQUserTableModel.col_pf, "");
        cv.put(QQUserTableModel.col_pf_key, "");
        cv.put(QQUserTableModel.col_is_active, 0);
        cv.put(QQUserTableModel.col_regChannel, "");
        // update_at is reset on all rows to the same time, so afterwards the newest-row order
        // between them is not decided by this value.
        cv.put(QQUserTableModel.col_update_at, System.currentTimeMillis());

        int res =
                QQUserDBHelper.getInstance().update(QQUserTableModel.TABLE_NAME, cv, null, null);
        Logger.d(TAG, "clearUserLoginRet rows:" + res);
        return res;
    }


    // /////////////////////////////////////////// UserInnerPersonInfo ///////////////////////////
    private static ContentValues personInfo2CV(UserInnerPersonInfo personInfo) {
        ContentValues cv = new ContentValues();
        putValues(cv, QQUserTableModel.col_open_id, personInfo.openId);
        if (!YSDKTextUtils.ckIsEmpty(personInfo.userId)) {
            putEnValues(cv, QQUserTableModel.col_user_id, personInfo.userId);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.gender)) {
            putEnValues(cv, QQUserTableModel.col_gender, personInfo.gender);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.nickName)) {
            putEnValues(cv, QQUserTableModel.col_nickname, personInfo.nickName);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.pictureURL)) {
            putEnValues(cv, QQUserTableModel.col_pic, personInfo.pictureURL);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.country)) {
            putEnValues(cv, QQUserTableModel.col_country, personInfo.country);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.province)) {
            putEnValues(cv, QQUserTableModel.col_province, personInfo.province);
        }
        if (!YSDKTextUtils.ckIsEmpty(personInfo.city)) {
            putEnValues(cv, QQUserTableModel.col_city, personInfo.city);
        }
        // create_at is set to now here even on update, so saving a profile overwrites the row's
        // creation time from the login save.
        putValues(cv, QQUserTableModel.col_create_at, System.currentTimeMillis());
        putValues(cv, QQUserTableModel.col_update_at, System.currentTimeMillis());

        return cv;
    }

    /**
     * No row for the open_id yields an empty profile rather than null; read errors are logged and
     * the partly filled object is returned.
     */
    private static UserInnerPersonInfo getUserInfoFromColumnData(Cursor cursor) {
        // 没有登陆态 就返回
        if (null == cursor || cursor.getCount() == 0) {
            return new UserInnerPersonInfo();
        }

        UserInnerPersonInfo userInnerPersonInfo = new UserInnerPersonInfo();
        try {
            getUserInfoFromColumnDataInner(cursor, userInnerPersonInfo);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return userInnerPersonInfo;
    }

    /**
     * Expects a non-empty cursor; reads only the first row and maps null columns to "".
     */
    private static void getUserInfoFromColumnDataInner(Cursor cursor,
            UserInnerPersonInfo userInnerPersonInfo) {
        cursor.moveToFirst();
        String tmp;
        tmp = QQUserTableModel.getStringByName(cursor, QQUserTableModel.col_open_id);
        userInnerPersonInfo.openId = tmp == null ? "" : tmp;

        tmp = QQUserTableModel.getDesStringByName(cursor, QQUserTableModel.col_user_id);
        userInnerPersonInfo.userId = tmp == null ? "" : tmp;

        tmp = QQUserTableModel.getDesStringByName(cursor, QQUserTableModel.col_nickname);
        userInnerPersonInfo.nickName = tmp == null ? "" : tmp;

        tmp = QQUserTableModel.getDesStringByName(cursor, QQUserTableModel.col_gender);
        userInnerPersonInfo.gender = tmp == null ? "" : tmp;

        tmp = QQUserTableModel.getDesStringByName(cursor, QQUserTableModel.col_pic);
        // The picture URL is handed to setPicURLs tagged with the QQ platform rather than set as a
        // field.
        userInnerPersonInfo.setPicURLs(ePlatform.QQ, tmp == null ? "" : tmp);

        tmp = QQUserTableModel.getDesStringByName(cursor, QQUserTableModel.col_country);
        userInnerPersonInfo.country = tmp == null ? "" : tmp;

        tmp = QQUserTableModel.getDesStringByName(cursor, QQUserTableModel.col_province);
        userInnerPersonInfo.province = tmp == null ? "" : tmp;

        tmp = QQUserTableModel.getDesStringByName(cursor, QQUserTableModel.col_city);
        userInnerPersonInfo.city = tmp == null ? "" : tmp;
    }

    private static boolean insertUserPersonInfo(UserInnerPersonInfo personInfo) {
        Logger.d(TAG, "insertUserPersonInfo:");
        ContentValues cv = personInfo2CV(personInfo);
        return QQUserDBHelper.getInstance().insert(QQUserTableModel.TABLE_NAME, null, cv) != -1;
    }

    /**
     * Same open_id match as the login update; false when no row changed.
     */
    private static boolean updateUserPersonInfo(UserInnerPersonInfo personInfo) {
        Logger.d(TAG, "updateUserPersonInfo:");
        ContentValues cv = personInfo2CV(personInfo);

        String whereClause = " `" + QQUserTableModel.col_open_id + "` = ? ";
        String[] whereArgs = {personInfo.openId};
        int res =
                QQUserDBHelper.getInstance().update(QQUserTableModel.TABLE_NAME, cv, whereClause,
                        whereArgs);

        return 0 != res;
    }

    public static UserInnerPersonInfo readPersonInfoByOpenId(String openId) {
        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        dbQueryParams.setSelection(" `" + col_open_id + "` = ? ");
        dbQueryParams.setSelectionArgs(new String[] {openId});
        // open_id is UNIQUE, so the limit only guards against reading more than the one matching
        // row.
        dbQueryParams.setLimit("1");

        Cursor cursor = QQUserDBHelper.getInstance().queryInfo(dbQueryParams);
        UserInnerPersonInfo personInfo = QQUserTableModel.getUserInfoFromColumnData(cursor);

        // Closed after the profile is copied out, since the returned object no longer needs the
        // cursor.
        if (null != cursor) {
            cursor.close();
        }
        return personInfo;
    }

    public static boolean savePersonInfo(UserInnerPersonInfo personInfo) {
        Logger.d(TAG, "savePersonInfo:");
        if (null == personInfo || null == personInfo.openId) {
            return false;
        }
        boolean res = false;
        // The existence check is the shared open_id lookup, so a profile saved after a login
        // updates that login's row instead of adding a second one.
        if (hasUserLoginRet(personInfo.openId)) {
            res = updateUserPersonInfo(personInfo);
        } else {
            res = insertUserPersonInfo(personInfo);
        }
        return res;
    }


}
