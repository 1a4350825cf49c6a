package com.hikvision.wifi.configuration;

/**
 * Stand-in for the one-step Wi-Fi library's description of a device found on the network; it
 * also holds the device's verification code (as on its label), which the camera cloud checks.
 */
public class DeviceInfo {
	private final String serialNo;
	final String validateCode;

	public DeviceInfo(String serialNo, String validateCode) {
		this.serialNo = serialNo;
		this.validateCode = validateCode;
	}

	public String getSerialNo() {
		return serialNo;
	}
}
