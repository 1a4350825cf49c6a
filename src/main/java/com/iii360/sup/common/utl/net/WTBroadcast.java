package com.iii360.sup.common.utl.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.iii360.sup.common.utl.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The maker's in-tree base library's Wi-Fi receiver (registered by the base
 * MyApplication): passes scan results, Wi-Fi state changes and Wi-Fi connect/disconnect to every
 * handler in ehList, on the main thread. handleConnectChange fires only when the Wi-Fi connected
 * state differs from the last one seen.
 */
public class WTBroadcast extends BroadcastReceiver {
	public interface EventHandler {
		void scanResultsAvailable();

		void wifiStatusNotification();

		void handleConnectChange(boolean connected);
	}

	public static List<EventHandler> ehList = new ArrayList<EventHandler>();
	private static Boolean lastConnected;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		List<EventHandler> handlers = new ArrayList<EventHandler>(ehList);
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			for (EventHandler h : handlers) {
				h.scanResultsAvailable();
			}
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			for (EventHandler h : handlers) {
				h.wifiStatusNotification();
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			boolean connected = NetWorkUtil.isWifiConnected(context);
			if (lastConnected != null && lastConnected == connected) {
				return;
			}
			lastConnected = connected;
			for (EventHandler h : handlers) {
				h.handleConnectChange(connected);
			}
		}
	}
}
