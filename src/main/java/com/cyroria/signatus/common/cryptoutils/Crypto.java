/*
 * Wraps a native library's encrypt and decrypt calls, adding Base64 and optional URL encoding for
 * strings, plus a file variant and null-checked 256 variants. The native mode argument is 0 for
 * the string and file helpers and 1 for the 256 helpers, which pass aad in the iv slot.
 */
package com.cyroria.signatus.common.cryptoutils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Crypto {
	public static final Logger log = LoggerFactory.getLogger("Crypto");

	static {
		// Runs on first use of the class, so the native methods are bound before any call.
		System.loadLibrary("hello-libs");
	}

	public static native byte[] encrypt(byte[] messageBytes, byte[] key, byte[] iv, int keyLength);
	public static native byte[] decrypt(byte[] messageBytes, byte[] key, byte[] iv, int keyLength);

	/**
	 * Decrypts Base64 encoded data with the native library
	 */
	public static String decryptString(String data, byte[] key, boolean isurl) {
		try {

			// URL decoding comes before Base64 decoding, the reverse of encryptString's order, so
			// an isurl string round-trips.
			if (isurl) {
				data = URLDecoder.decode(data, "UTF-8");
			}

			byte[] decrypted = decrypt(Base64.decodeBase64(data.getBytes()), key, null, 0);
			return new String(decrypted);

		} catch (Exception ex) {
			log.error("Crypto error", ex);
			// Any failure, including a decoding or native error, yields null rather than an
			// exception.
			return null;
		}
	}

	/**
	 * Encrypts data in 256 mode
	 */
	public static byte[] encrypt256(byte[] data, byte[] key, byte[] aad) {
		byte[] encrypted = encrypt(data, key, aad, 1);
		// A null or empty native result is treated as failure and becomes null.
		if (encrypted == null || encrypted.length == 0) {
			log.error("Error at encrypt256");
			return null;
		}
		return encrypted;
	}

	/**
	 * Decrypts data in 256 mode
	 */
	public static byte[] decrypt256(byte[] data, byte[] key, byte[] aad) {
		byte[] decrypted = decrypt(data, key, aad, 1);
		if (decrypted == null || decrypted.length == 0) {
			log.error("Error at decrypt256");
			return null;
		}
		return decrypted;
	}

	public static String encryptString(String data, byte[] key, boolean isurl) {
		try {
			String encrypted = Base64.encodeBase64String(encrypt(data.getBytes(), key, null, 0));
			if (isurl) {
				encrypted = URLEncoder.encode(encrypted, "UTF-8");
			}

			return encrypted;
		} catch (Exception e) {
			log.error("Crypto error in encrypt", e);
		}

		return null;
	}

	public static void decryptFile(String source, String destination, byte[] key) throws IOException {
		File file = new File(source);
		// With a null key, nothing is read or written.
		if (key != null) {
			byte[] decrypted = decrypt(FileUtils.readFileToByteArray(file), key, null, 0);
			FileUtils.writeByteArrayToFile(new File(destination), decrypted);
		}
	}

	public static final char[] hexDigits = "0123456789abcdef".toCharArray();

}
