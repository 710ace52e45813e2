/*
 * Encrypts a string to Base64 text, and decrypts it back, with AES under one fixed 16-byte key.
 * Both directions build a new Cipher through cipher(). Any failure prints its stack trace and
 * yields the empty string.
 */
package org.draradex.orchemistra.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128-bit key, for the password stored in the properties file (Base64 text)
 */
public class AES128 {

	/** 16 bytes = 128 bits */
	private static final byte[] KEY = "OrcheMIstraSolo!".getBytes(StandardCharsets.US_ASCII);

	private static Cipher cipher(int mode) throws Exception {
		// A new Cipher is built on each call, so the static methods share no cipher state. PKCS5
		// padding fills the UTF-8 bytes up to a multiple of 16: "secret" (6 bytes) becomes one
		// 16-byte block, which is 24 Base64 characters.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}

	public static String encryptString(String text) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decryptString(String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Text that is not Base64, or that decodes to a length that is not a multiple of 16,
			// ends here as "". An encrypted empty string also decrypts to "", so callers cannot
			// tell the two cases apart.
			e.printStackTrace();
			return "";
		}
	}
}
