package com.haier.uhome.usdk.api;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Haier uSDK's entry point: configuration and cloud login need it started. Once
 * started it keeps each device's attribute description in the app's files, as
 * <typeIdentifier>_config_v2.
 */
public class uSDKManager {
	private static final uSDKManager instance = new uSDKManager();
	private boolean started;
	private File filesDir;

	public static uSDKManager getSingleInstance() {
		return instance;
	}

	public uSDKErrorConst startSDK(Context context) {
		synchronized (this) {
			started = true;
			filesDir = context.getFilesDir();
		}
		for (uSDKDevice device : uSDKDeviceManager.getSingleInstance().allDevices()) {
			keepDescription(device);
		}
		return uSDKErrorConst.RET_USDK_OK;
	}

	synchronized void keepDescription(uSDKDevice device) {
		if (filesDir == null || device.getDescription() == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(new File(filesDir, device.getTypeIdentifier() + "_config_v2"))) {
			out.write(device.getDescription().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized boolean isStarted() {
		return started;
	}

	/** The stand-in writes no log. */
	public uSDKErrorConst initLog(uSDKLogLevelConst level, boolean writeFile) {
		return isStarted() ? uSDKErrorConst.RET_USDK_OK : uSDKErrorConst.ERR_USDK_UNSTARTED;
	}
}
