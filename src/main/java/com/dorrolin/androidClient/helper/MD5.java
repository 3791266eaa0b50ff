/*
 * Hashes text with MD5 and returns the digest as lowercase hex.
 */
package com.dorrolin.androidClient.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** Lowercase hex MD5 of the UTF-8 text; null stays null. */
	public static String GetMD5Code(String text) {
		if (text == null)
			return null;
		try {
			StringBuilder hex = new StringBuilder();
			// For a byte, %02x gives its two unsigned hex digits: 10 becomes "0a" and -1 becomes
			// "ff". Sixteen digest bytes make 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// The Java platform requires MD5 to be present, so this only turns the checked
			// exception into an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
