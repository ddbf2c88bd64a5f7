package com.obtalor.gamecenter.sdk.offline.net;

public class Encrypt {
	/**
	 * Decodes a hidden text (the asset invalid_keys.txt) with the key. No decoder is written: that
	 * asset is not shipped and its callers handle its absence, so no decoded text is returned.
	 */
	public static String Encryption(String text, int key) {
		return "";
	}
}
