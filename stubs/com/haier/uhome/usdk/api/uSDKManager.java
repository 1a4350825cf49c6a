package com.haier.uhome.usdk.api;

import android.content.Context;

/**
 * Stand-in for the Haier uSDK's entry point: configuration and cloud login need it started.
 */
public class uSDKManager {
	private static final uSDKManager instance = new uSDKManager();
	private boolean started;

	public static uSDKManager getSingleInstance() {
		return instance;
	}

	public synchronized uSDKErrorConst startSDK(Context context) {
		started = true;
		return uSDKErrorConst.RET_USDK_OK;
	}

	synchronized boolean isStarted() {
		return started;
	}

	/** The stand-in writes no log. */
	public uSDKErrorConst initLog(uSDKLogLevelConst level, boolean writeFile) {
		return isStarted() ? uSDKErrorConst.RET_USDK_OK : uSDKErrorConst.ERR_USDK_UNSTARTED;
	}
}
