/*
 * Hashes text with MD5 and writes the digest out as hex.
 */
package com.welvitec.enterprise.util;

import java.security.MessageDigest;

public class MD5Util {

	/** Lower-case hex MD5 of the UTF-8 bytes, 32 characters. */
	public static String str2MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the byte -1 into 255, printed ff; %02x pads 10 to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Wraps the checked exceptions; the Java platform must provide both MD5 and UTF-8.
			throw new RuntimeException(e);
		}
	}
}
