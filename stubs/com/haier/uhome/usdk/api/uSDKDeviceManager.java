package com.haier.uhome.usdk.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Haier uSDK's device manager. It lists the devices made known to it, by MAC,
 * except local ones still waiting for smart config; each change of the list is notified.
 */
public class uSDKDeviceManager {
	private static final uSDKDeviceManager instance = new uSDKDeviceManager();
	private final Map<String, uSDKDevice> devices = new LinkedHashMap<>();

	public static uSDKDeviceManager getSingleInstance() {
		return instance;
	}

	/** Stand-in only: makes a device known, replacing one with the same MAC. */
	public void registerDevice(uSDKDevice device) {
		synchronized (this) {
			devices.put(device.getDeviceMac(), device);
		}
		uSDKManager.getSingleInstance().keepDescription(device);
		listChanged();
	}

	synchronized ArrayList<uSDKDevice> allDevices() {
		return new ArrayList<>(devices.values());
	}

	public synchronized ArrayList<uSDKDevice> getDeviceList() {
		ArrayList<uSDKDevice> list = new ArrayList<>();
		for (uSDKDevice d : devices.values()) {
			if (d.isRemote() || d.getStatus() != uSDKDeviceStatusConst.STATUS_OFFLINE) {
				list.add(d);
			}
		}
		return list;
	}

	/**
	 * Smart config: every local device waiting for Wi-Fi joins the given network and becomes
	 * READY. Times out when none is waiting.
	 */
	public uSDKErrorConst setDeviceConfigInfo(uSDKDeviceConfigModeConst mode, boolean wait, uSDKDeviceConfigInfo info) {
		if (!uSDKManager.getSingleInstance().isStarted()) {
			return uSDKErrorConst.ERR_USDK_UNSTARTED;
		}
		if (info == null || info.getApSid() == null || info.getApSid().isEmpty()) {
			return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
		}
		boolean joined = false;
		synchronized (this) {
			for (uSDKDevice d : devices.values()) {
				if (!d.isRemote() && d.getStatus() == uSDKDeviceStatusConst.STATUS_OFFLINE) {
					d.setStatus(uSDKDeviceStatusConst.STATUS_READY);
					joined = true;
				}
			}
		}
		if (!joined) {
			return uSDKErrorConst.ERR_USDK_TIMEOUT;
		}
		listChanged();
		return uSDKErrorConst.RET_USDK_OK;
	}

	/**
	 * Logs in to the cloud (no server is reached): the given remote devices join the list, the
	 * online ones READY; a local device with the same MAC is kept.
	 */
	public uSDKErrorConst remoteUserLogin(String token, String host, int port, List<uSDKDevice> remoteDevices) {
		if (!uSDKManager.getSingleInstance().isStarted()) {
			return uSDKErrorConst.ERR_USDK_UNSTARTED;
		}
		if (token == null || token.isEmpty()) {
			return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
		}
		synchronized (this) {
			for (uSDKDevice d : remoteDevices) {
				uSDKDevice known = devices.get(d.getDeviceMac());
				if (known == null || known.isRemote()) {
					if (d.getStatus() == uSDKDeviceStatusConst.STATUS_ONLINE) {
						d.setStatus(uSDKDeviceStatusConst.STATUS_READY);
					}
					devices.put(d.getDeviceMac(), d);
				}
			}
		}
		listChanged();
		return uSDKErrorConst.RET_USDK_OK;
	}

	private void listChanged() {
		uSDKNotificationCenter.defaultCenter().notifyListChanged(getDeviceList());
	}
}
