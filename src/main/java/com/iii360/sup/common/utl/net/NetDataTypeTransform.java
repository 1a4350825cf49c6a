package com.iii360.sup.common.utl.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The maker's in-tree base library's byte/hex/text conversions. */
public class NetDataTypeTransform {
	/** "ffee01" to {0xff, 0xee, 0x01}; whitespace is ignored, null gives an empty array. */
	public static byte[] intStringToByte(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		hex = hex.replaceAll("\\s", "");
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/** Lower-case hex, two digits per byte, no separators. */
	public static String BytesToIntString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/** URL-encodes s as UTF-8 for a query parameter. */
	public static String String2Utf8(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Decodes bytes as UTF-8 text. */
	public static String ByteArraytoString(byte[] bytes) {
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
