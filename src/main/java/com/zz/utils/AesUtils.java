/*
 * Encrypts and decrypts strings with AES in CBC mode, turning the cipher bytes into Base64 without
 * line breaks and back. Both directions get a fresh Cipher from cipher(), set up with the same
 * fixed KEY and IV. So a given text always encrypts to the same output, and anything Encrypt wrote
 * can be read by Decrypt.
 */
package com.zz.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) of a string to Base64 and back, with an app-local key: it only
 * keeps local caches unreadable at a glance.
 */
public class AesUtils {

	private static final String TAG = "AesUtils";
	/**
	 * Changing KEY or IV makes every string encrypted before fail to decrypt, so Decrypt returns
	 * null for it.
	 */
	private static final byte[] KEY = "zz.local.cache.k".getBytes(StandardCharsets.UTF_8);
	private static final byte[] IV = "zz.local.cache.v".getBytes(StandardCharsets.UTF_8);

	/** Base64 of the encrypted text; null for null or on failure. */
	public static String Encrypt(String text) {
		if (text == null) return null;
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			DLog.e(TAG, "Encrypt: " + e);
			return null;
		}
	}

	/** The text back from Encrypt's output; null for null or input that does not decrypt. */
	public static String Decrypt(String base64) {
		if (base64 == null) return null;
		try {
			byte[] in = Base64.decode(base64, Base64.NO_WRAP);
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			DLog.e(TAG, "Decrypt: " + e);
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}
}
