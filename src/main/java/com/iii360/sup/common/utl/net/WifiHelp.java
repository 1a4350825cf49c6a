package com.iii360.sup.common.utl.net;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/** The maker's in-tree base library's Wi-Fi helper over WifiManager. */
public class WifiHelp {
	public static class CustomScanResult {
		public ScanResult scanResult;

		public CustomScanResult(ScanResult scanResult) {
			this.scanResult = scanResult;
		}
	}

	/** Outcome of joining a Wi-Fi network. */
	public interface ConnectResut {
		void onConnect(boolean success);
	}

	private final WifiManager wifiManager;

	public WifiHelp(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** SSID of the current network without quotes, or "" when there is none or it is hidden. */
	public String getCurrentSSID() {
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || ssid.equals("<unknown ssid>") || ssid.equals("0x")) {
			return "";
		}
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** The last scan's results, unfiltered (hidden networks have an empty SSID). */
	public ArrayList<CustomScanResult> getScanResult() {
		ArrayList<CustomScanResult> results = new ArrayList<CustomScanResult>();
		List<ScanResult> scan = wifiManager == null ? null : wifiManager.getScanResults();
		if (scan != null) {
			for (ScanResult r : scan) {
				results.add(new CustomScanResult(r));
			}
		}
		return results;
	}

	/**
	 * Joins ssid through its saved configuration, or else as a new network (open when password is
	 * null or empty), and waits up to 20 s for the phone to be on it. Blocks: not for the main
	 * thread.
	 */
	public boolean connect(String ssid, String password) {
		if (wifiManager == null) {
			return false;
		}
		int id = -1;
		List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
		if (saved != null) {
			for (WifiConfiguration c : saved) {
				if (("\"" + ssid + "\"").equals(c.SSID)) {
					id = c.networkId;
				}
			}
		}
		if (id == -1) {
			WifiConfiguration c = new WifiConfiguration();
			c.SSID = "\"" + ssid + "\"";
			if (password == null || password.length() == 0) {
				c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else {
				c.preSharedKey = "\"" + password + "\"";
			}
			id = wifiManager.addNetwork(c);
		}
		if (id == -1 || !wifiManager.enableNetwork(id, true)) {
			return false;
		}
		wifiManager.reconnect();
		for (int i = 0; i < 40 && !ssid.equals(getCurrentSSID()); i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return ssid.equals(getCurrentSSID());
	}
}
