package com.haier.uhome.usdk.api;

/**
 * Stand-in for the Haier uSDK's device states: READY devices take commands.
 */
public enum uSDKDeviceStatusConst {
	STATUS_OFFLINE,
	STATUS_ONLINE,
	STATUS_READY
}
