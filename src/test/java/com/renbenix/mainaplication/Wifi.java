package com.renbenix.mainaplication;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/** The phone's Wi-Fi in the tests and the start command: Robolectric's WifiManager shadow. */
public final class Wifi {
	public static final String HOME = "HomeWifi";
	private static volatile boolean radioOn;

	private Wifi() {
	}

	/**
	 * The phone on HOME, whose DHCP info gives this machine's address (127.0.0.1, netmask 255.255.255.255), with
	 * these networks in range; its radio takes it to each network the app enables, as the system's Wi-Fi does.
	 */
	public static void on(String... inRange) {
		final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scan = new ArrayList<>();
		for (String ssid : inRange) {
			ScanResult result = new ScanResult();
			result.SSID = ssid;
			result.capabilities = ssid.equals(HOME) ? "[WPA2-PSK-CCMP][ESS]" : "[ESS]";
			scan.add(result);
		}
		shadowOf(wifi).setScanResults(scan);
		DhcpInfo dhcp = new DhcpInfo();
		// as Android gives them: the first byte of the address in the lowest bits
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0xffffffff;
		shadowOf(wifi).setDhcpInfo(dhcp);
		join(wifi, HOME);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		radioOn = true;
		new Thread(() -> {
			Pair<Integer, Boolean> done = null;
			while (radioOn) {
				Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
				if (enabled != null && enabled != done) {
					done = enabled;
					for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
						if (network.networkId == enabled.first) {
							join(wifi, network.SSID.replace("\"", ""));
						}
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	/** The radio stops following the app's choice of network. */
	public static void off() {
		radioOn = false;
	}

	private static void join(WifiManager wifi, String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi).setConnectionInfo(info);
	}
}
