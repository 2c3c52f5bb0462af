/*
 * Packs dotted IPv4 text into an int and throws IllegalArgumentException for anything else.
 */
package com.ralveria.cloudgameclient.module.utils;

public class IPv4Util {

	/** "a.b.c.d" as the int a<<24 | b<<16 | c<<8 | d. */
	public static int ipToInt(String ip) {
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			throw new IllegalArgumentException("not an IPv4 address: " + ip);
		}
		int value = 0;
		for (String part : parts) {
			// A non-numeric part throws NumberFormatException, which is a subclass of
			// IllegalArgumentException.
			int octet = Integer.parseInt(part);
			if (octet < 0 || octet > 255) {
				throw new IllegalArgumentException("not an IPv4 address: " + ip);
			}
			value = (value << 8) | octet;
		}
		return value;
	}
}
