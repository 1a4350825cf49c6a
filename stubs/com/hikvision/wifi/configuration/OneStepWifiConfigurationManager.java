package com.hikvision.wifi.configuration;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the one-step Wi-Fi library. It sends nothing: devices waiting for their Wi-Fi
 * settings (made known with addDevice) join the network once startConfig gives them, and
 * startBonjour reports the devices that have joined.
 */
public class OneStepWifiConfigurationManager {
	public static final int HAS_SENDING = 1;
	public static final int START_SUCESS = 2;
	public static final int PARAM_ERROR = 3;
	private static final List<DeviceInfo> waiting = new ArrayList<>();
	private static final List<DeviceInfo> joined = new ArrayList<>();
	private boolean sending;

	public OneStepWifiConfigurationManager(Context context, String maskIpAddress) {
	}

	/** Stand-in only: a device in configuration mode, waiting for Wi-Fi settings. */
	public static synchronized void addDevice(DeviceInfo device) {
		waiting.add(device);
	}

	/** Stand-in only: whether the device with this serial number has joined the network. */
	public static synchronized boolean hasJoined(String serialNo) {
		for (DeviceInfo device : joined) {
			if (device.getSerialNo().equals(serialNo)) {
				return true;
			}
		}
		return false;
	}

	/** Stand-in only: the verification code of the device waiting or joined with this serial number, or null. */
	public static synchronized String validateCode(String serialNo) {
		List<DeviceInfo> devices = new ArrayList<>(waiting);
		devices.addAll(joined);
		for (DeviceInfo device : devices) {
			if (device.getSerialNo().equalsIgnoreCase(serialNo)) {
				return device.validateCode;
			}
		}
		return null;
	}

	public int startConfig(String ssid, String password) {
		if (ssid == null || ssid.isEmpty()) {
			return PARAM_ERROR;
		}
		synchronized (OneStepWifiConfigurationManager.class) {
			if (sending) {
				return HAS_SENDING;
			}
			sending = true;
			joined.addAll(waiting);
			waiting.clear();
		}
		return START_SUCESS;
	}

	/** Reports, on the calling thread, each device that has joined the network. */
	public void startBonjour(DeviceDiscoveryListener listener) {
		List<DeviceInfo> found;
		synchronized (OneStepWifiConfigurationManager.class) {
			found = new ArrayList<>(joined);
		}
		for (DeviceInfo device : found) {
			listener.onDeviceFound(device);
		}
	}
}
