/*
 * Keeps WX login results and profile data in one SQLite table with one row per open_id, reached
 * through the WXUserDBHelper singleton. saveUserLoginRet and savePersonInfo each check whether a
 * row with that open_id exists and then update or insert. Each write carries only the non-empty
 * fields it has, so login fields and profile fields build up the same row without wiping each
 * other. Every save stamps update_at with the current time, and readLastUserLoginRet relies on
 * that to return the most recently written account. clearUserLoginRet blanks the credentials in
 * all rows and leaves the profile columns alone.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.database.BaseTableModel;
import com.tencent.ysdk.shell.framework.database.DBQueryParams;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserLoginRet;

/**
 * All members are static and share the one table named by TABLE_NAME, so the class is used without
 * creating instances.
 */
public class WXUserTableModel extends BaseTableModel
{
    public static final String TABLE_NAME = "wx_user_info";
    public static final String TAG = "WXUserTableModel";

    private static final String col_open_id = "open_id";

    private static final String col_user_id = "user_id";

    private static final String col_access_token = "access_token";

    private static final String col_access_token_expire = "access_token_expire";

    private static final String col_refresh_token = "refresh_token";

    private static final String col_refresh_token_expire = "refresh_token_expire";

    private static final String col_pf = "pf";

    private static final String col_pf_key = "pf_key";

    private static final String col_regChannel = "regc"; // 注册渠道

    private static final String col_nickname = "nickname";

    private static final String col_age = "age";

    private static final String col_pic = "pictureUrl";

    private static final String col_gender = "gender";

    private static final String col_country = "country";

    private static final String col_province = "province";

    private static final String col_city = "city";

    private static final String col_is_active = "is_active";

    private static final String col_create_at = "create_at";

    private static final String col_update_at = "update_at";

    /**
     * open_id is UNIQUE NOT NULL, which is why the update paths can match on open_id and change at
     * most one row; IF NOT EXISTS lets this statement run again on a table that already exists.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] ("
        + "[" + col_open_id + "] NVARCHAR(128)  UNIQUE NOT NULL," + "[" + col_user_id
        + "] NVARCHAR(128)  NULL," + "[" + col_access_token_expire + "] REAL  NULL," + "["
        + col_access_token + "] VARCHAR(256)  NULL," + "[" + col_refresh_token + "] VARCHAR(256)  NULL,"
        + "[" + col_refresh_token_expire + "] REAL  NULL," + "[" + col_pf
        + "] NVARCHAR(64)  NULL," + "[" + col_pf_key + "] NVARCHAR(128)  NULL," + "[" + col_regChannel
        + "] NVARCHAR(64)  NULL," + "[" + col_nickname + "] NVARCHAR(64)  NULL," + "["
        + col_age + "] INTEGER  NULL," + "[" + col_pic + "] VARCHAR(256)  NULL," + "[" + col_gender
        + "] INTEGER DEFAULT '''-1''' NULL," + "[" + col_country + "] NVARCHAR(64)  NULL," + "["
        + col_province + "] NVARCHAR(64)  NULL," + "[" + col_city + "] NVARCHAR(64)  NULL,"
        + "[" + col_is_active + "] BOOLEAN  NULL," + "[" + col_create_at
        + "] TIMESTAMP  NULL," + "[" + col_update_at
        + "] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";

    public static final String TABLE_DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * Removes every row through the base class helper and returns whatever count that helper
     * reports.
     */
    public static int deleteAll()
    {
        return deleteAll(WXUserDBHelper.getInstance(), TABLE_NAME);
    }


    /**
     * open_id is always written, but each token goes in together with its expiry only when the
     * token is non-empty. An update with an empty token therefore keeps the stored token and its
     * expiry. For example, a ret with access_token "" and a refresh_token set changes only the
     * refresh columns, pf fields if present, timestamps and is_active.
     */
    private static ContentValues userLoginRet2CV(WXUserLoginRet ret)
    {
        ContentValues cv = new ContentValues();
        putValues(cv, col_open_id, ret.open_id);

        if (!YSDKTextUtils.ckIsEmpty(ret.access_token))
        {
            putEnValues(cv, col_access_token, ret.access_token);
            putValues(cv, col_access_token_expire, ret.access_token_expire);
        }

        if (!YSDKTextUtils.ckIsEmpty(ret.refresh_token))
        {
            putEnValues(cv, col_refresh_token, ret.refresh_token);
            putValues(cv, col_refresh_token_expire, ret.refresh_token_expire);
        }

        if (!YSDKTextUtils.ckIsEmpty(ret.pf))
        {
            putEnValues(cv, col_pf, ret.pf);
        }

        if (!YSDKTextUtils.ckIsEmpty(ret.pf_key))
        {
            putEnValues(cv, col_pf_key, ret.pf_key);
        }

        // A default registration channel is left out, so the column stays null and the reader
        // falls back to its fixed code.
        if (!YSDKSystem.getInstance().isDefauleChannel(ret.getRegChannel()))
            // 默认值不存入渠道
        {
            putEnValues(cv, col_regChannel, ret.getRegChannel());
        }
        // A create_timestamp of 0 counts as unset and becomes the current time; on the update path
        // this also overwrites the stored create_at.
        long curTime = ret.create_timestamp;
        if (curTime == 0)
        {
            curTime = System.currentTimeMillis();
        }
        putValues(cv, col_create_at, curTime);
        putValues(cv, col_update_at, System.currentTimeMillis());
        // Marks the row active on every login save; clearUserLoginRet sets it back to 0.
        putValues(cv, col_is_active, 1);

        return cv;
    }


    /**
     * Reads only the first row. The result is never null: a null or empty cursor gives an empty
     * WXUserLoginRet, and an exception keeps whatever fields were filled before it. The cursor is
     * left open for the caller to close.
     */
    private static WXUserLoginRet getLoginInfoFromColumnData(Cursor cursor)
    {
        WXUserLoginRet loginRet = new WXUserLoginRet();
        if (cursor != null)
        {
            try
            {
                if (cursor.getCount() > 0)
                { // 多条数据，以第一条为依据
                    cursor.moveToFirst();

                    String openId = getStringByName(cursor, col_open_id);
                    // Null column values become "" so callers can use the fields without null
                    // checks.
                    loginRet.open_id = (openId == null ? "" : openId);

                    String access_token = getDesStringByName(cursor, col_access_token);
                    loginRet.access_token = (access_token == null ? "" : access_token);

                    loginRet.access_token_expire = (getLongByName(cursor,
                        col_access_token_expire));

                    String refresh_token = getDesStringByName(cursor, col_refresh_token);
                    loginRet.refresh_token = (refresh_token == null ? "" : refresh_token);

                    loginRet.refresh_token_expire = (getLongByName(cursor,
                        col_refresh_token_expire));

                    String pf = getDesStringByName(cursor, col_pf);
                    loginRet.pf = (pf == null ? "" : pf);

                    String pf_key = getDesStringByName(cursor, col_pf_key);
                    loginRet.pf_key = (pf_key == null ? "" : pf_key);

                    String regc = getDesStringByName(cursor, col_regChannel);

                    // The write side leaves default channels out, so a null or empty column is
                    // turned back into the fixed default code here.
                    if (YSDKTextUtils.ckIsEmpty(regc))
                    {
                        regc = "00000000";
                    }

                    loginRet.setRegChannel(regc);

                    loginRet.create_timestamp = (getLongByName(cursor, col_create_at));
                    loginRet.update_timestamp = (getLongByName(cursor, col_update_at));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return loginRet;
    }

    /**
     * A result of -1 from insert is reported as failure.
     */
    private static boolean insertUserLoginRet(WXUserLoginRet ret)
    {
        ContentValues values = userLoginRet2CV(ret);
        long result = WXUserDBHelper.getInstance().insert(TABLE_NAME, null, values);
        return result != -1;
    }

    /**
     * Matches on the unique open_id, so at most one row changes; zero rows changed is reported as
     * failure.
     */
    private static boolean updateUserLoginRet(WXUserLoginRet ret)
    {
        ContentValues values = userLoginRet2CV(ret);
        String whereClause = " `" + col_open_id + "` = ? ";
        String[] whereArgs = {ret.open_id};
        int rows = WXUserDBHelper.getInstance().update(TABLE_NAME, values, whereClause, whereArgs);
        return rows != 0;
    }


    /**
     * Returns false when the cursor is null or counting throws, which sends callers down the
     * insert path. The cursor is closed either way.
     */
    private static boolean hasUserLoginRet(String openId)
    {
        boolean ret = false;
        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        dbQueryParams.setSelection(" open_id = ? ");
        dbQueryParams.setSelectionArgs(new String[]{openId});
        Cursor cursor = WXUserDBHelper.getInstance().queryInfo(dbQueryParams);
        if (cursor != null)
        {
            try
            {
                ret = cursor.getCount() > 0;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return ret;
    }

    /**
     * Sorting by update_at descending with limit 1 picks the most recently saved row. An empty
     * table yields an empty object, not null.
     */
    public static WXUserLoginRet readLastUserLoginRet()
    {
        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        dbQueryParams.setOrderBy(" `" + col_update_at + "` DESC ");
        dbQueryParams.setLimit("1");
        Cursor cursor = WXUserDBHelper.getInstance().queryInfo(dbQueryParams);
        WXUserLoginRet lastLoginRet = getLoginInfoFromColumnData(cursor);
        // Closed here because getLoginInfoFromColumnData does not close the cursor it reads.
        if (cursor != null)
        {
            cursor.close();
        }
        return lastLoginRet;
    }

    public static boolean saveUserLoginRet(WXUserLoginRet ret)
    {
        // A missing open_id cannot key the row, so the call fails without touching the database.
        if (ret == null || ret.open_id == null)
        {
            return false;
        }

        boolean isSuc;

        // Whether to update or insert is decided by whether a row exists, and a row created by
        // savePersonInfo counts too, so login data joins an existing profile row.
        if (hasUserLoginRet(ret.open_id))
        {
            isSuc = updateUserLoginRet(ret);
        }
        else
        {
            isSuc = insertUserLoginRet(ret);
        }

        return isSuc;
    }

    /**
     * With no where clause every row is changed. open_id, create_at and all profile columns are
     * kept, and the token expiries drop to 0. Returns the number of rows affected.
     */
    public static int clearUserLoginRet()
    {
        ContentValues cv = new ContentValues();
        cv.put(col_access_token, "");
        cv.put(col_access_token_expire, 0);
        cv.put(col_refresh_token, "");
        cv.put(col_refresh_token_expire, 0);
        cv.put(col_pf, "");
        cv.put(col_pf_key, "");
        cv.put(col_is_active, 0);
        cv.put(col_update_at, System.currentTimeMillis());
        int rows = WXUserDBHelper.getInstance().update(TABLE_NAME, cv, null, null);
        Logger.d(TAG, "clearUserLoginRet rows:" + rows);
        return rows;
    }

    /**
     * Profile counterpart of userLoginRet2CV: empty fields are skipped so an update keeps stored
     * values. is_active is not written, so a row first created here has it null until a login
     * save. create_at is set to now even on updates.
     */
    private static ContentValues personInfo2CV(UserInnerPersonInfo personInfo)
    {
        ContentValues cv = new ContentValues();

        putValues(cv, col_open_id, personInfo.openId);

        if (!YSDKTextUtils.ckIsEmpty(personInfo.userId))
        {
            putEnValues(cv, col_user_id, personInfo.userId);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.nickName))
        {
            putEnValues(cv, col_nickname, personInfo.nickName);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.gender))
        {
            putEnValues(cv, col_gender, personInfo.gender);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.pictureURL))
        {
            putEnValues(cv, col_pic, personInfo.pictureURL);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.country))
        {
            putEnValues(cv, col_country, personInfo.country);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.province))
        {
            putEnValues(cv, col_province, personInfo.province);
        }

        if (!YSDKTextUtils.ckIsEmpty(personInfo.city))
        {
            putEnValues(cv, col_city, personInfo.city);
        }

        putValues(cv, col_create_at, System.currentTimeMillis());
        putValues(cv, col_update_at, System.currentTimeMillis());

        return cv;
    }

    /**
     * Returns an empty object instead of null for a null or empty cursor. An exception is logged,
     * and the fields filled before it are kept.
     */
    private static UserInnerPersonInfo getUserInfoFromColumnData(Cursor cursor)
    {
        if (cursor == null || cursor.getCount() == 0)
        {
            return new UserInnerPersonInfo();
        }
        UserInnerPersonInfo personInfo = new UserInnerPersonInfo();

        try
        {
            getUserInfoFromColumnDataInner(cursor, personInfo);
        }
        catch (Exception e)
        {
            Logger.e(TAG, e);
        }
        return personInfo;
    }

    /**
     * Assumes the cursor holds at least one row, which getUserInfoFromColumnData checks before
     * calling.
     */
    private static void getUserInfoFromColumnDataInner(Cursor cursor, UserInnerPersonInfo personInfo)
    {
        cursor.moveToFirst();

        String openId = getStringByName(cursor, col_open_id);
        personInfo.openId = (openId == null ? "" : openId);

        String userId = getDesStringByName(cursor, col_user_id);
        personInfo.userId = (userId == null ? "" : userId);

        String nick = getDesStringByName(cursor, col_nickname);
        personInfo.nickName = (nick == null ? "" : nick);

        String gender = getDesStringByName(cursor, col_gender);
        personInfo.gender = (gender == null ? "" : gender);

        String picUrl = getDesStringByName(cursor, col_pic);
        // The picture URL is stored through setPicURLs under ePlatform.WX instead of a plain field
        // assignment.
        personInfo.setPicURLs(ePlatform.WX, (picUrl == null ? "" : picUrl));

        String country = getDesStringByName(cursor, col_country);
        personInfo.country = (country == null ? "" : country);


        String province = getDesStringByName(cursor, col_province);
        personInfo.province = (province == null ? "" : province);

        String city = getDesStringByName(cursor, col_city);
        personInfo.city = (city == null ? "" : city);

    }

    private static boolean insertUserPersonInfo(UserInnerPersonInfo personInfo)
    {
        Logger.d(TAG, "insertUserPersonInfo:");
        ContentValues values = personInfo2CV(personInfo);
        long result = WXUserDBHelper.getInstance().insert(TABLE_NAME, null, values);
        return result != -1;
    }

    private static boolean updateUserPersonInfo(UserInnerPersonInfo personInfo)
    {
        Logger.d(TAG, "updateUserPersonInfo:");

        ContentValues values = personInfo2CV(personInfo);
        String whereClause = " `" + col_open_id + "` = ? ";
        String[] whereArgs = {personInfo.openId};
        int rows = WXUserDBHelper.getInstance().update(TABLE_NAME, values, whereClause, whereArgs);
        return rows != 0;
    }

    /**
     * Limit 1 matches the unique open_id; the cursor is closed here after the row is copied out.
     */
    public static UserInnerPersonInfo readPersonInfoByOpenId(String openId)
    {
        DBQueryParams dbQueryParams = new DBQueryParams();
        dbQueryParams.setTable(TABLE_NAME);
        dbQueryParams.setSelection(" `" + col_open_id + "` = ? ");
        dbQueryParams.setSelectionArgs(new String[]{openId});
        dbQueryParams.setLimit("1");
        Cursor cursor = WXUserDBHelper.getInstance().queryInfo(dbQueryParams);
        UserInnerPersonInfo personInfo = getUserInfoFromColumnData(cursor);
        if (cursor != null)
        {
            cursor.close();
        }
        return personInfo;
    }


    public static boolean savePersonInfo(UserInnerPersonInfo personInfo)
    {
        Logger.d(TAG, "savePersonInfo:");
        if (personInfo == null || personInfo.openId == null)
        {
            return false;
        }

        boolean isSuc;

        // The existence check is shared with the login path because both kinds of data live in the
        // same row keyed by open_id.
        if (hasUserLoginRet(personInfo.openId))
        {
            isSuc = updateUserPersonInfo(personInfo);
        }
        else
        {
            isSuc = insertUserPersonInfo(personInfo);
        }

        return isSuc;
    }
}
