package com.hikvision.wifi.configuration;

/**
 * Stand-in for the one-step Wi-Fi library's description of a device found on the network.
 */
public class DeviceInfo {
	private final String serialNo;

	public DeviceInfo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getSerialNo() {
		return serialNo;
	}
}
