package com.zenlavex.lib.wiwo.ap.util;

import android.net.wifi.ScanResult;

/**
 * AP 配置工具: SSID 处理与 HF-A11 模块的 AT 命令
 */
public class ApUtil {

	/**
	 * "\"home\"" gives home; text without quotes on both ends is returned as is (null stays null).
	 */
	public static String removeDoubleQuotes(String ssid) {
		if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** AT+WSSSID=&lt;ssid&gt; */
	public static String generateWsssid(String ssid) {
		return "AT+WSSSID=" + ssid + "\r\n";
	}

	/**
	 * AT+WSKEY=&lt;auth&gt;,&lt;encry&gt;,&lt;key&gt;, the security taken from the network's
	 * capabilities; an open network gives AT+WSKEY=OPEN,NONE.
	 */
	public static String generateWskeyCmd(ScanResult scanResult, String password) {
		String caps = scanResult == null || scanResult.capabilities == null ? "" : scanResult.capabilities;
		String auth;
		String encry;
		if (caps.contains("WPA2")) {
			auth = "WPA2PSK";
		} else if (caps.contains("WPA")) {
			auth = "WPAPSK";
		} else if (caps.contains("WEP")) {
			auth = "SHARED";
		} else {
			return "AT+WSKEY=OPEN,NONE\r\n";
		}
		if (auth.equals("SHARED")) {
			encry = isHex(password) ? "WEP-H" : "WEP-A";
		} else if (caps.contains("CCMP")) {
			encry = "AES";
		} else {
			encry = "TKIP";
		}
		return "AT+WSKEY=" + auth + "," + encry + "," + password + "\r\n";
	}

	/**
	 * The library's uid form of a module id: upper-case hex without separators, a bare 12-digit
	 * MAC followed by "202020202020" (as the devices report it).
	 */
	public static String justUid(String uid) {
		if (uid == null) {
			return null;
		}
		String id = uid.trim().replace(":", "").replace("-", "").toUpperCase();
		if (id.length() == 12) {
			id += "202020202020";
		}
		return id;
	}

	private static boolean isHex(String s) {
		return s != null && (s.length() == 10 || s.length() == 26) && s.matches("[0-9a-fA-F]+");
	}
}
