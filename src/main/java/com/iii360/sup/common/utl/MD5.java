/*
 * Hashes text the same way as the gateway SDK's MD5Util, so both give equal strings for equal
 * input; the checked lookup exceptions become IllegalStateException, since every Java platform has
 * MD5 and UTF-8.
 */
package com.iii360.sup.common.utl;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The maker's in-tree base library's MD5 helper: lower-case hex digest of UTF-8 text. */
public class MD5 {
	public static String getMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
