package com.jaltetor.ap.util;

import android.net.wifi.ScanResult;

/**
 * SSID handling and AT commands of the HF-A11 module.
 */
public class ApUtil {

	/**
	 * "\"home\"" gives home; text without quotes on both ends is returned as is (null stays null).
	 */
	public static String normalizeSsid(String ssid) {
		if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** AT+WSSSID=&lt;ssid&gt; */
	public static String buildSsidCommand(String ssid) {
		return "AT+WSSSID=" + ssid + "\r\n";
	}

	/**
	 * AT+WSKEY=&lt;auth&gt;,&lt;encry&gt;,&lt;key&gt;, the security taken from the network's
	 * capabilities; an open network gives AT+WSKEY=OPEN,NONE.
	 */
	public static String buildKeyCommand(ScanResult scanResult, String password) {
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
			encry = password != null && (password.length() == 10 || password.length() == 26)
					&& password.matches("[0-9a-fA-F]+") ? "WEP-H" : "WEP-A";
		} else if (caps.contains("CCMP")) {
			encry = "AES";
		} else {
			encry = "TKIP";
		}
		return "AT+WSKEY=" + auth + "," + encry + "," + password + "\r\n";
	}
}
