/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits.
 */
package com.galdanex.lib.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's MD5 helper.
 */
public class MD5 {

	/**
	 * UTF-8字节的MD5，32位小写十六进制
	 */
	public static String Md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned, and %02x keeps a leading zero. For
				// example, byte -1 gives ff and byte 5 gives 05.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this only wraps a checked exception that is
			// not expected to occur.
			throw new RuntimeException(e);
		}
	}

}
