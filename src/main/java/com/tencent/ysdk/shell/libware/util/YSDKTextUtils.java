/*
 * Small string helpers that treat null the same as or alongside empty.
 */
package com.tencent.ysdk.shell.libware.util;

import java.nio.charset.StandardCharsets;

public class YSDKTextUtils {

    public static boolean ckIsEmpty(String str) {
        // Only null and length 0 count as empty. Whitespace does not.
        return str == null || str.length() == 0;
    }

    public static byte[] getBytesUTF8(String str) {
        return str == null ? null : str.getBytes(StandardCharsets.UTF_8);
    }
}
