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
 * DEVICE_STATUS_CHANGED_NOTIFY (obj a map of its MAC to the attributes just changed),
 * DEVICE_ALARM_NOTIFY (obj a map of its MAC to a list of alarms) and DEVICE_INFRARED_INFO_NOTIFY
 * (obj a uSDKTransparentMessage holding the code).
 */
public class uSDKNotificationCenter {
	public static final int DEVICE_LIST_CHANGED_NOTIFY = 101;
	public static final int DEVICE_STATUS_CHANGED_NOTIFY = 103;
	public static final int DEVICE_ALARM_NOTIFY = 105;
	public static final int DEVICE_INFRARED_INFO_NOTIFY = 106;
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

	void notifyStatusChanged(String mac, HashMap<String, uSDKDeviceAttribute> changed) {
		HashMap<String, HashMap<String, uSDKDeviceAttribute>> status = new HashMap<>();
		status.put(mac, changed);
		send(mac, DEVICE_STATUS_CHANGED_NOTIFY, status);
	}

	void notifyAlarms(String mac, ArrayList<uSDKDeviceAlarm> alarms) {
		HashMap<String, ArrayList<uSDKDeviceAlarm>> raised = new HashMap<>();
		raised.put(mac, alarms);
		send(mac, DEVICE_ALARM_NOTIFY, raised);
	}

	void notifyInfrared(uSDKTransparentMessage message) {
		send(message.getDeviceMac(), DEVICE_INFRARED_INFO_NOTIFY, message);
	}

	private synchronized void send(String mac, int what, Object obj) {
		Set<Handler> handlers = deviceHandlers.get(mac);
		if (handlers == null) {
			return;
		}
		for (Handler handler : handlers) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}
}
