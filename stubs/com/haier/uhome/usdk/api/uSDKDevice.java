package com.haier.uhome.usdk.api;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for a Haier uSDK device. It keeps its state and attributes: an operation sets the
 * attributes it names and tells the device's subscribers. A local device that is OFFLINE waits for
 * smart config; remote ones come from the cloud list.
 */
public class uSDKDevice {
	private final String deviceMac;
	private final String typeIdentifier;
	private final String ip;
	private final boolean remote;
	private uSDKDeviceStatusConst status;
	private final HashMap<String, uSDKDeviceAttribute> attributes = new HashMap<>();

	/** Stand-in only: a device on the local network; register it with uSDKDeviceManager. */
	public uSDKDevice(String deviceMac, String typeIdentifier, String ip, uSDKDeviceStatusConst status) {
		this(deviceMac, typeIdentifier, ip, status, false);
	}

	private uSDKDevice(String deviceMac, String typeIdentifier, String ip, uSDKDeviceStatusConst status,
			boolean remote) {
		this.deviceMac = deviceMac;
		this.typeIdentifier = typeIdentifier;
		this.ip = ip;
		this.status = status;
		this.remote = remote;
	}

	/** A device known to the cloud; the versions are not kept. */
	public static uSDKDevice newRemoteDeviceInstance(String deviceMac, String typeIdentifier,
			uSDKDeviceStatusConst status, String smartLinkSoftwareVersion, String smartLinkPlatform) {
		return new uSDKDevice(deviceMac, typeIdentifier, null, status, true);
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public String getTypeIdentifier() {
		return typeIdentifier;
	}

	/** The stand-in knows a device's type only by its type identifier. */
	public String getType() {
		return typeIdentifier;
	}

	/** Null for remote devices. */
	public String getIp() {
		return ip;
	}

	boolean isRemote() {
		return remote;
	}

	public synchronized uSDKDeviceStatusConst getStatus() {
		return status;
	}

	synchronized void setStatus(uSDKDeviceStatusConst status) {
		this.status = status;
	}

	/** A copy of the current attributes by name. */
	public synchronized HashMap<String, uSDKDeviceAttribute> getAttributeMap() {
		return new HashMap<>(attributes);
	}

	/** Sets each named attribute on a READY device, then tells its subscribers what changed. */
	public uSDKErrorConst execDeviceOperation(ArrayList<uSDKDeviceAttribute> cmdList, int cmdsn, String groupCmdName) {
		HashMap<String, uSDKDeviceAttribute> changed = new HashMap<>();
		synchronized (this) {
			if (status != uSDKDeviceStatusConst.STATUS_READY) {
				return uSDKErrorConst.ERR_USDK_DEVICE_NOT_READY;
			}
			if (cmdList == null || cmdList.isEmpty()) {
				return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
			}
			for (uSDKDeviceAttribute a : cmdList) {
				changed.put(a.getAttrname(), a);
			}
			attributes.putAll(changed);
		}
		uSDKNotificationCenter.defaultCenter().notifyStatusChanged(deviceMac, changed);
		return uSDKErrorConst.RET_USDK_OK;
	}
}
