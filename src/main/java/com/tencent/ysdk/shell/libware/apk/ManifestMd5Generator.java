/*
 * Hashes the META-INF/MANIFEST.MF entry of an APK or other zip file using the MD5 helper. It
 * returns "" when the file cannot be opened or has no manifest entry.
 */
package com.tencent.ysdk.shell.libware.apk;

import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.encrypt.MD5;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ManifestMd5Generator {

    public static String getMd5(String pkgPath) {
        String md5 = "";
        ZipFile zipFile = null;
        InputStream bis = null;
        try {
            // The zip is opened before the existence check, so a missing file throws IOException,
            // which is caught below and yields "". A null path throws NullPointerException, which
            // is not caught.
            zipFile = new ZipFile(pkgPath);
            File pkg = new File(pkgPath);
            if (pkg.exists()) {
                ZipEntry entry = zipFile.getEntry("META-INF/MANIFEST.MF");
                if (entry == null) {
                    // Retries with a backslash separator for archives that store the entry that
                    // way.
                    entry = zipFile.getEntry("META-INF\\MANIFEST.MF");
                }

                if (entry != null) {
                    bis = new BufferedInputStream(zipFile.getInputStream(entry));
                    md5 = MD5.getInputStreamMd5(bis);
                }
            }
        } catch (IOException e) {
        } finally {
            // The entry stream is closed before the zip that backs it. Errors from closing the zip
            // are ignored.
            Closer.closeStream(bis);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return md5;
    }
}
