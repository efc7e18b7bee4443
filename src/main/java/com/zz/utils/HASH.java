/*
 * Computes MD5 digests of strings, taken as UTF-8 bytes, or of raw bytes, and returns them as 32
 * lower-case hex characters; md5 just calls md5sum.
 */
package com.zz.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class HASH {

	public static String md5(String text) {
		return md5sum(text);
	}

	public static String md5sum(String text) {
		try {
			// Null text is hashed as the empty string, so a null never throws here; UTF-8 is a
			// charset every JVM must support.
			return md5sum((text == null ? "" : text).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5sum(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first; masking with 0xF drops the
				// sign bits that >> carries in for negative bytes, so byte 0xAB gives "ab".
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
