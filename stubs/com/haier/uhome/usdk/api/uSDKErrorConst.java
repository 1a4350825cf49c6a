package com.haier.uhome.usdk.api;

/**
 * Stand-in for the Haier uSDK's result codes. The values are this stand-in's own.
 */
public enum uSDKErrorConst {
	RET_USDK_OK("0"),
	ERR_USDK_UNSTARTED("-1"),
	ERR_USDK_INVALID_PARAM("-2"),
	ERR_USDK_DEVICE_NOT_READY("-3"),
	ERR_USDK_TIMEOUT("-4");

	private final String value;

	uSDKErrorConst(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
