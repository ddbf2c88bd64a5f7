/*
 * Converts Android and text values for SDK callers: a bitmap to PNG bytes, a Bundle to key/value
 * pairs, strings to numbers with a fallback, a timestamp to a same-day test, and the message shown
 * when an API is used before init. Each method is static and keeps no state.
 */
package com.tencent.ysdk.shell.libware.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.ysdk.framework.common.KVPair;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.Vector;

public class CommonUtils
{
    public static byte[] bitmap2Bytes(Bitmap bitmap)
    {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so the quality argument 100 has no effect; the bytes are the whole
        // encoded image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static Vector<KVPair> bundleToVector(Bundle bundle)
    {
        Vector<KVPair> pairs = new Vector();
        if (bundle != null)
        {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet)
            {
                KVPair item = new KVPair();
                item.key = key;
                Object value = bundle.get(key);
                // Entries whose value is null are skipped, so the result can hold fewer pairs than
                // the bundle has keys; every other value is stored as its toString form.
                if (value == null) {
                    continue;
                }
                item.value = value.toString();

                pairs.add(item);
            }
        }
        return pairs;
    }

    public static int parseInt(String str, int defaultValue)
    {
        int value = defaultValue;
        // Empty input, or text that fails to parse such as "12a" or "3000000000" (beyond int
        // range), leaves the default in place.
        if (!YSDKTextUtils.ckIsEmpty(str)) {
            try
            {
                value = Integer.parseInt(str);
            }
            catch (Exception ignored) {}
        }
        return value;
    }

    public static long parseLong(String str, long defaultValue)
    {
        long value = defaultValue;
        if (!YSDKTextUtils.ckIsEmpty(str)) {
            try
            {
                value = Long.parseLong(str);
            }
            catch (Exception ignored) {}
        }
        return value;
    }

    public static boolean isToday(long timestamp)
    {
        // Zero and negative timestamps are never today, whatever the clock says.
        if (timestamp <= 0L) {
            return false;
        }
        boolean isToday = false;
        Calendar cache = Calendar.getInstance();
        cache.setTime(new Date(timestamp));
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        // YEAR and DAY_OF_YEAR, both in the default time zone, match the same calendar day.
        if ((cache.get(Calendar.YEAR) == today.get(Calendar.YEAR)) && (cache.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))) {
            isToday = true;
        }
        return isToday;
    }

    public static String getCommonNotifyMsg(String api)
    {
        // The API name fills the %1$s slot, so passing "login" names login in the message telling
        // the caller to run YSDKApi.init first.
        return String.format("调用%1$s方法之前需要先调用YSDKApi.init方法进行初始化", new Object[] { api });
    }
}
