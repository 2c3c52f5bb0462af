/*
 * Computes HMACs over the UTF-8 bytes of key and data, and holds the hex encoder that MD5Util
 * shares.
 */
package com.ralveria.cloudgameclient.module.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHAUtil {

	/** The HMAC of data under key with algorithm (e.g. "HmacSHA1"), in lower-case hex. */
	public static String getHmacSHA1(String key, String data, String algorithm) {
		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
			return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// Any failure, such as an unknown algorithm name, surfaces as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff keeps a byte such as -1 positive, so it prints as ff.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
