package com.haier.uhome.usdk.api;

/**
 * Stand-in for the Haier uSDK's log levels.
 */
public enum uSDKLogLevelConst {
	USDK_LOG_DEBUG
}
