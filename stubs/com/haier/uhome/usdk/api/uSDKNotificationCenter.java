package com.haier.uhome.usdk.api;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Haier uSDK's notification centre. List subscribers get
 * DEVICE_LIST_CHANGED_NOTIFY (obj the device list); a device's subscribers get
 * DEVICE_STATUS_CHANGED_NOTIFY (obj a map of its MAC to the attributes just changed).
 */
public class uSDKNotificationCenter {
	public static final int DEVICE_LIST_CHANGED_NOTIFY = 101;
	public static final int DEVICE_STATUS_CHANGED_NOTIFY = 103;
	private static final uSDKNotificationCenter instance = new uSDKNotificationCenter();
	private final Set<Handler> listHandlers = new LinkedHashSet<>();
	private final Map<String, Set<Handler>> deviceHandlers = new HashMap<>();

	public static uSDKNotificationCenter defaultCenter() {
		return instance;
	}

	public synchronized uSDKErrorConst subscribeDeviceListChanged(Handler handler, uSDKDeviceTypeConst type) {
		listHandlers.add(handler);
		return uSDKErrorConst.RET_USDK_OK;
	}

	public synchronized uSDKErrorConst subscribeDevice(Handler handler, ArrayList<String> deviceMacs) {
		for (String mac : deviceMacs) {
			Set<Handler> handlers = deviceHandlers.get(mac);
			if (handlers == null) {
				handlers = new LinkedHashSet<>();
				deviceHandlers.put(mac, handlers);
			}
			handlers.add(handler);
		}
		return uSDKErrorConst.RET_USDK_OK;
	}

	synchronized void notifyListChanged(List<uSDKDevice> devices) {
		for (Handler handler : listHandlers) {
			handler.obtainMessage(DEVICE_LIST_CHANGED_NOTIFY, devices).sendToTarget();
		}
	}

	synchronized void notifyStatusChanged(String mac, HashMap<String, uSDKDeviceAttribute> changed) {
		Set<Handler> handlers = deviceHandlers.get(mac);
		if (handlers == null) {
			return;
		}
		HashMap<String, HashMap<String, uSDKDeviceAttribute>> status = new HashMap<>();
		status.put(mac, changed);
		for (Handler handler : handlers) {
			handler.obtainMessage(DEVICE_STATUS_CHANGED_NOTIFY, status).sendToTarget();
		}
	}
}
