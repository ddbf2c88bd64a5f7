/*
 * Closes a stream quietly: null is skipped, and an IOException while closing is logged as a
 * warning, not rethrown.
 */
package com.tencent.ysdk.shell.libware.file;

import java.io.Closeable;
import java.io.IOException;

public class Closer {

    /**
     * 关闭流, null 与关闭时的异常都忽略
     */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            Logger.w("YSDK", "close stream failed: " + e.getMessage());
        }
    }
}
