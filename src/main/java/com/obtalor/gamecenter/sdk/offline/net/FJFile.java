package com.obtalor.gamecenter.sdk.offline.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FJFile {
	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			// Decoded only after the whole stream is read, so a multi-byte character split across
			// two reads stays whole.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
