/*
 * Hashes text with MD5 and writes the digest in hex.
 */
package com.rallevik.schoolmaster.utils;

import java.security.MessageDigest;

/**
 * The chat password is the hash of the login password.
 */
public class DESUtils {

	/** The MD5 digest of the text, as 32 lower-case hex digits. */
	public static String hashed(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// %02x keeps each byte's leading zero, so byte 0x0a becomes "0a" and the 16 bytes
			// always give 32 digits.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
