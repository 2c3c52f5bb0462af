/*
 * Streams a file through MessageDigest in 8192-byte chunks, and SHAUtil.toHex turns the 16-byte
 * MD5 into 32 hex characters.
 */
package com.ralveria.cloudgameclient.module.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/** The file's MD5 in lower-case hex. */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Wrapping this case means callers only ever handle IOException.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		} finally {
			// Runs even when a read throws, so the stream is closed.
			in.close();
		}
		return SHAUtil.toHex(digest.digest());
	}
}
