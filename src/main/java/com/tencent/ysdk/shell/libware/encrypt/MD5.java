/*
 * Computes MD5 digests of a string, a stream or a file as 32 lower-case hex characters.
 */
package com.tencent.ysdk.shell.libware.encrypt;

import com.tencent.ysdk.shell.libware.file.Closer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5, 结果为小写十六进制
 */
public class MD5 {

    public static String toMD5(String source) {
        MessageDigest md = getDigest();
        // The string is hashed as UTF-8 bytes, and a null source throws NullPointerException.
        md.update(source.getBytes(StandardCharsets.UTF_8));
        return toHex(md.digest());
    }

    public static String getInputStreamMd5(InputStream in) throws IOException {
        MessageDigest md = getDigest();
        // The data is read in 8 KB chunks, so large inputs never sit in memory at once. The caller
        // keeps ownership of the stream, and it is not closed here.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            md.update(buffer, 0, len);
        }
        return toHex(md.digest());
    }

    public static String getFileMD5(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return getInputStreamMd5(in);
        } catch (IOException e) {
            // Any IOException, including a missing file, gives "". The finally block closes the
            // stream either way.
            return "";
        } finally {
            Closer.closeStream(in);
        }
    }

    private static MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0..255 before formatting. For example, -1
            // becomes "ff" and 10 becomes "0a", always two characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
