package com.haier.uhome.usdk.api;

/**
 * Stand-in for the Haier uSDK's free-form message from a device.
 */
public class uSDKTransparentMessage {
	private final String deviceMac;
	private final String messageContent;

	public uSDKTransparentMessage(String deviceMac, String messageContent) {
		this.deviceMac = deviceMac;
		this.messageContent = messageContent;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public String getMessageContent() {
		return messageContent;
	}
}
