package com.haier.uhome.usdk.api;

/**
 * Stand-in for the Haier uSDK's device type filter.
 */
public enum uSDKDeviceTypeConst {
	ALL_TYPE
}
