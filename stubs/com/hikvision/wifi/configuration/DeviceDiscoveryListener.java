package com.hikvision.wifi.configuration;

/**
 * Stand-in for the one-step Wi-Fi library's discovery callbacks.
 */
public interface DeviceDiscoveryListener {
	void onDeviceFound(DeviceInfo deviceInfo);

	void onDeviceLost(DeviceInfo deviceInfo);

	void onError(String error, int errorCode);
}
