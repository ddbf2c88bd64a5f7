package com.obtalor.sdk.base.utils;

import com.obtalor.sdk.base.GLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

    /** Writes the text as UTF-8, replacing the file; the parent directories are made if needed. */
    public static void writeFile(File file, String content) {
        // Every failure, including null content, is only logged; the caller is never told whether
        // the file was written.
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Opening the stream replaces any existing contents before the new bytes are written.
            FileOutputStream out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            GLog.e("writeFile " + file + " " + e);
        }
    }

    /** The file's text, or null when it cannot be read. */
    private static String readFile(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The JSON object saved in the file, or null when the file is missing or not JSON. */
    public static JSONObject readJSONObject(File file) {
        // An empty file gives "" here, which JSONObject rejects, so the result is null; text
        // holding a JSON array also gives null.
        String text = readFile(file);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeJSONObject(String path, JSONObject json) {
        writeFile(new File(path), json.toString());
    }
}
