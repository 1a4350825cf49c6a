package com.renbenix.mainaplication.util.dog;

import android.app.Activity;

import com.iii360.sup.common.utl.net.WifiHelp;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.Dog;

import java.util.ArrayList;

/**
 * Wi-Fi steps of the device setups: the access points that unconfigured dogs (HF-A11 modules,
 * SSID starting "HF-A11") and Revogi strips (SSID containing "Revogi") open, from the last scan,
 * and joining one.
 */
public class WifiUtils {
	static final String DOG_SSID_PREFIX = "HF-A11";
	private static final String STRIP_SSID_MARK = "Revogi";
	private final WifiHelp wifiHelp;

	public WifiUtils(Activity activity) {
		wifiHelp = new WifiHelp(activity);
	}

	/**
	 * One Dog per dog access point, named by its SSID (upper-cased by DeviceObjs).
	 */
	public ArrayList<DeviceObjs> listDogs() {
		ArrayList<DeviceObjs> dogs = new ArrayList<DeviceObjs>();
		ArrayList<String> seen = new ArrayList<String>();
		for (WifiHelp.CustomScanResult result : wifiHelp.getScanResult()) {
			String ssid = result.scanResult.SSID;
			if (ssid != null && ssid.startsWith(DOG_SSID_PREFIX) && !seen.contains(ssid)) {
				seen.add(ssid);
				dogs.add(new Dog(ssid));
			}
		}
		return dogs;
	}

	/**
	 * SSID of the first Revogi access point, or null.
	 */
	public String findStripSsid() {
		for (WifiHelp.CustomScanResult result : wifiHelp.getScanResult()) {
			String ssid = result.scanResult.SSID;
			if (ssid != null && ssid.contains(STRIP_SSID_MARK)) {
				return ssid;
			}
		}
		return null;
	}

	/**
	 * Joins ssid on a background thread, which then tells listener.
	 */
	public void connectToWifi(final WifiHelp.ConnectResut listener, final String ssid, final String password) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onConnect(wifiHelp.connect(ssid, password));
			}
		}).start();
	}
}
