// Stands in for the TAF/JCE library's HexUtil: hex text to bytes.
package com.qq.taf.jce;

public class HexUtil {

    /** Two hex digits per byte, e.g. "0aff" gives {0x0a, (byte) 0xff}. */
    public static byte[] hexStr2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
