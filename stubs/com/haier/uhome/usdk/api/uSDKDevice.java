package com.haier.uhome.usdk.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for a Haier uSDK device. It keeps its state, attributes and alarms: an operation sets the
 * attributes it names and tells the device's subscribers; the bare commands ending in ZZ, ZY and ZX
 * ask for every attribute, ask for the alarms and stop the alarms. A local device that is OFFLINE
 * waits for smart config; one ONLINE is on the network but not ready; remote ones come from the
 * cloud list. Each command and attribute set on a ready device is printed on stdout ("haier:
 * 0007A8C00002 command 20d015", "haier: 0007A8C00002 set 20d002 to 30d0U5"); the two queries are not.
 */
public class uSDKDevice {
	private final String deviceMac;
	private final String typeIdentifier;
	private final String ip;
	private final boolean remote;
	private uSDKDeviceStatusConst status;
	private final HashMap<String, uSDKDeviceAttribute> attributes = new HashMap<>();
	private final HashMap<String, String> groups = new HashMap<>();
	private final ArrayList<uSDKDeviceAlarm> alarms = new ArrayList<>();
	private String description;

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

	/**
	 * Stand-in only: the device's attribute description, one "^code&value:name,...@group" line an
	 * attribute, which the SDK keeps for the app as files/<typeIdentifier>_config_v2. The bare
	 * commands of one group (e.g. power on and power off) replace each other.
	 */
	public synchronized void setDescription(String lines) {
		description = lines;
		for (String line : lines.split("\n")) {
			String group = line.substring(line.lastIndexOf('@') + 1);
			if (!group.isEmpty()) {
				groups.put(line.substring(1, 7), group);
			}
		}
	}

	synchronized String getDescription() {
		return description;
	}

	/** Stand-in only: the device itself sets an attribute (a reading or its state) and tells its subscribers. */
	public void report(String name, String value) {
		HashMap<String, uSDKDeviceAttribute> changed = new HashMap<>();
		changed.put(name, new uSDKDeviceAttribute(name, value));
		synchronized (this) {
			attributes.putAll(changed);
		}
		uSDKNotificationCenter.defaultCenter().notifyStatusChanged(deviceMac, changed);
	}

	/** Stand-in only: the device raises an alarm, told to its subscribers and kept until a stop command. */
	public void alarm(String code) {
		ArrayList<uSDKDeviceAlarm> raised = new ArrayList<>();
		raised.add(new uSDKDeviceAlarm(code));
		synchronized (this) {
			alarms.addAll(raised);
		}
		uSDKNotificationCenter.defaultCenter().notifyAlarms(deviceMac, raised);
	}

	/** Stand-in only: the device receives an infrared code from a remote and tells its subscribers. */
	public void infrared(String code) {
		uSDKNotificationCenter.defaultCenter().notifyInfrared(new uSDKTransparentMessage(deviceMac, code));
	}

	/** Runs the operations on a READY device, then tells its subscribers what changed. */
	public uSDKErrorConst execDeviceOperation(ArrayList<uSDKDeviceAttribute> cmdList, int cmdsn, String groupCmdName) {
		HashMap<String, uSDKDeviceAttribute> changed = new HashMap<>();
		ArrayList<uSDKDeviceAlarm> raised = new ArrayList<>();
		synchronized (this) {
			if (status != uSDKDeviceStatusConst.STATUS_READY) {
				return uSDKErrorConst.ERR_USDK_DEVICE_NOT_READY;
			}
			if (cmdList == null || cmdList.isEmpty()) {
				return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
			}
			for (uSDKDeviceAttribute a : cmdList) {
				String name = a.getAttrname();
				if (name.endsWith("ZZ")) {
					changed.putAll(attributes);
				} else if (name.endsWith("ZY")) {
					raised.addAll(alarms);
				} else if (name.endsWith("ZX")) {
					alarms.clear();
					System.out.println("haier: " + deviceMac + " command " + name);
				} else {
					System.out.println("haier: " + deviceMac + (name.equals(a.getAttrvalue()) ? " command " + name
							: " set " + name + " to " + a.getAttrvalue()));
					String group = groups.get(name);
					if (group != null && name.equals(a.getAttrvalue())) {
						for (Iterator<String> it = attributes.keySet().iterator(); it.hasNext(); ) {
							if (group.equals(groups.get(it.next()))) {
								it.remove();
							}
						}
					}
					attributes.put(name, a);
					changed.put(name, a);
				}
			}
		}
		if (!changed.isEmpty()) {
			uSDKNotificationCenter.defaultCenter().notifyStatusChanged(deviceMac, changed);
		}
		if (!raised.isEmpty()) {
			uSDKNotificationCenter.defaultCenter().notifyAlarms(deviceMac, raised);
		}
		return uSDKErrorConst.RET_USDK_OK;
	}
}
