/*
 * Saves a WeChat login twice for one open_id through WXUserTableModel and reads the last one back
 * field by field. It then queries the table directly to check that one row holds it, with the
 * token columns neither empty nor plaintext. Finally it clears the login.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.db;

import android.database.Cursor;

import com.obtalor.sdk.Start;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserLoginRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WXUserTableModelTest {

    @Test
    public void savedLoginIsReadBackWithItsTokensStoredEncrypted() throws Exception {
        Start.launch();
        WXUserLoginRet login = new WXUserLoginRet();
        login.open_id = "wx-open-1";
        login.access_token = "atk-first";
        login.access_token_expire = 7200;
        login.refresh_token = "rtk-secret";
        login.pf = "wechat_wx-2001-android";
        login.pf_key = "pfkey-secret";
        login.setRegChannel("10001");
        // A second save for the same open_id must update that row, which the raw count of 1 below
        // checks.
        assertTrue(WXUserTableModel.saveUserLoginRet(login));
        // the same user logs in again: the row is updated, not added
        login.access_token = "atk-second";
        assertTrue(WXUserTableModel.saveUserLoginRet(login));

        WXUserLoginRet read = WXUserTableModel.readLastUserLoginRet();
        assertEquals("wx-open-1", read.open_id);
        assertEquals("atk-second", read.access_token);
        assertEquals(7200, read.access_token_expire);
        assertEquals("rtk-secret", read.refresh_token);
        assertEquals("wechat_wx-2001-android", read.pf);
        assertEquals("pfkey-secret", read.pf_key);
        assertEquals("10001", read.getRegChannel());

        // The raw query skips the model's decoding: each of the three token columns must be
        // non-empty and contain neither "atk" nor "secret".
        try (Cursor raw = WXUserDBHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT access_token, refresh_token, pf_key FROM wx_user_info WHERE open_id = ?", new String[]{"wx-open-1"})) {
            assertEquals(1, raw.getCount());
            raw.moveToFirst();
            for (int i = 0; i < 3; i++) {
                assertFalse(raw.getString(i), raw.getString(i).isEmpty() || raw.getString(i).contains("atk")
                        || raw.getString(i).contains("secret"));
            }
        }

        // logout clears the tokens and keeps the user
        WXUserTableModel.clearUserLoginRet();
        // After clearing, the read still finds the row by open_id but gives empty strings for the
        // tokens.
        WXUserLoginRet cleared = WXUserTableModel.readLastUserLoginRet();
        assertEquals("wx-open-1", cleared.open_id);
        assertEquals("", cleared.access_token);
        assertEquals("", cleared.pf_key);
    }
}
