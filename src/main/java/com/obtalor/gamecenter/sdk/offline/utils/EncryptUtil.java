package com.obtalor.gamecenter.sdk.offline.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncryptUtil {
	/** Encodes a request parameter for a URL: URL-safe Base64 of its UTF-8 bytes, one line. */
	public static String encrypt(String text) {
		// URL_SAFE writes - and _ in place of + and /. Padding stays. Example: "a" gives "YQ==".
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
