package com.haier.uhome.usdk.api;

/**
 * Stand-in for the Haier uSDK's Wi-Fi configuration modes.
 */
public enum uSDKDeviceConfigModeConst {
	CONFIG_MODE_SMARTCONFIG
}
