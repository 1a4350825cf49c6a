/*
 * Reads gateways, devices and their infrared codes from local storage, and creates new devices
 * under a gateway. Gateways are converted to Device objects through DeviceTool, so callers get one
 * type for both gateways and the devices below them. createDevice requires an existing gateway,
 * takes the device index from the current time and a free RF key from the gateway's used keys, and
 * for types 20 and 21 also stores a fixed set of built-in infrared codes.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.bo.Infrared;
import com.zenlavex.lib.wiwo.dao.DeviceDao;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.dao.InfraredDao;
import com.zenlavex.lib.wiwo.infrared.InfraredCode;
import com.zenlavex.lib.wiwo.util.DeviceTool;
import com.zenlavex.lib.wiwo.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取设备
 * 
 */
public class DeviceManage {

	private Context mContext;

	/**
	 * Both DAOs are created once in the constructor and reused by every method.
	 */
	private GatewayDao mGatewayDao;

	private DeviceDao mDeviceDao;

	public DeviceManage(Context context) {
		mContext = context;
		mGatewayDao = new GatewayDao(context);
		mDeviceDao = new DeviceDao(context);
	}

	/**
	 * 获取网关
	 * 
	 * @param uid
	 *            网关uid
	 * @return 返回网关对应的设备或者null
	 */
	public Device getAllone(String uid) {
		Gateway gateway = mGatewayDao.queryGatewayByUid(uid);
		// A missing gateway gives null instead of a converted device.
		return gateway != null ? DeviceTool.gateway2Device(gateway) : null;
	}

	/**
	 * 获取网关下的设备
	 * 
	 * @param uid
	 *            网关uid
	 * @return 返回设备或null
	 */
	public Device getAlloneDevice(String uid, int deviceIndex) {
		return mDeviceDao.queryDevice(uid, deviceIndex);
	}

	/**
	 * 获取设备
	 * 
	 * @param uid
	 *            网关的uid
	 * @return 该网关下的所有设备或无
	 */
	public List<Device> getAlloneDevices(String uid) {
		return mDeviceDao.queryDevices(uid);
	}

	/**
	 * 获取该用户下所有的网关
	 * 
	 * @return 该用户下所有的网关
	 */
	public List<Device> getAllWifiSockets() {
		List<Device> devices = new ArrayList<Device>();
		// getAllWifiSockets and getAllAllones differ only in the value passed to queryGateways, -1
		// here and 255 below.
		List<Gateway> gateways = mGatewayDao.queryGateways(-1);
		// A null or empty result gives an empty list, never null.
		if (gateways != null && gateways.size() > 0) {
			for (Gateway gw : gateways) {
				devices.add(DeviceTool.gateway2Device(gw));
			}
		}
		return devices;
	}

	public List<Device> getAllAllones() {
		List<Device> devices = new ArrayList<Device>();
		List<Gateway> gateways = mGatewayDao.queryGateways(255);
		if (gateways != null && gateways.size() > 0) {
			for (Gateway gw : gateways) {
				devices.add(DeviceTool.gateway2Device(gw));
			}
		}
		return devices;
	}

	/**
	 * 获取插座
	 * 
	 * @param uid
	 *            插座的uid
	 * @return 插座或无
	 */
	public Device getWifiSocket(String uid) {
		Gateway gateway = mGatewayDao.queryGatewayByUid(uid);
		if (gateway != null) {
			return DeviceTool.gateway2Device(gateway);
		}
		return null;
	}

	/**
	 * 获取插座的状态
	 * 
	 * @param uid
	 *            插座的uid
	 * @return 插座状态
	 */
	public int getWifiSocketStatus(String uid) {
		return mGatewayDao.queryStatusByUid(uid);
	}

	/**
	 * 获取该用户下所有的设备
	 * 
	 * @return 查找该用户的所有设备
	 */
	public List<Device> getAllDevices() {
		return mDeviceDao.queryAllDevices();
	}

	/**
	 * 获取插座的旧的远程密码
	 * 
	 * @param uid
	 *            设备uid
	 * @return 旧的远程密码或无
	 */
	public String getOldRemotePassword(String uid) {
		return mGatewayDao.queryRemotePassword(uid);
	}

	public Device createDevice(String uid, int deviceType, String name) {
		Device device = null;
		Gateway gateway = mGatewayDao.queryGatewayByUid(uid);
		if (gateway != null) {
			int rfid = gateway.getRfid();
			device = new Device();
			long time = System.currentTimeMillis();
			// The index is the current time in whole seconds; for example 5,000,500 ms gives index
			// 5000.
			int deviceIndex = (int) (time / 1000);
			device.setDeviceIndex(deviceIndex);
			device.setUid(uid);
			device.setName(name);
			device.setDeviceType(deviceType);
			device.setModel(gateway.getModel());
			device.setRfid(rfid);
			// The gateway's used RF keys are gathered so that getAvailableIndexForRf picks an
			// unused one; -1 means none is free, and then nothing is saved and null is returned.
			List<Integer> keys = mDeviceDao.queryAllRfKeyByUid(uid);
			int rfKey = Tools.getAvailableIndexForRf(keys, false);
			if (rfKey != -1) {
				device.setRfKey(rfKey);
				mDeviceDao.insDevice(device);
				// Type 21 gets 7 codes with prefix 35000 and type 20 gets 9 codes with prefix
				// 36000; command is prefix plus i, for example 350000 to 350006.
				if (deviceType == 20
						|| deviceType == 21) {
					// 保存红外码
					int count = deviceType == 21 ? 7
							: 9;
					String prefix = deviceType == 21 ? "35000"
							: "36000";
					List<Infrared> rfs = new ArrayList<Infrared>();
					// Each code's irIndex is this seconds value plus i, so 5000 gives 5000 to 5008
					// for type 20.
					String strTime = "" + (System.currentTimeMillis() / 1000);
					for (int i = 0; i < count; i++) {
						String command = prefix + i;
						Infrared infrared = new Infrared();
						infrared.setCommand(command);
						infrared.setDeviceIndex(deviceIndex);
						infrared.setRfid(rfid);
						infrared.setUid(uid);
						byte[] irBytes = InfraredCode.getCode(command);
						// Commands without built-in bytes are skipped, so fewer than count codes
						// may be stored.
						if (irBytes != null) {
							infrared.setIrIndex(Integer.valueOf(strTime) + i);
							infrared.setIr(irBytes);
							infrared.setLength(irBytes.length);
							rfs.add(infrared);
						}
					}
					InfraredDao infraredDao = new InfraredDao(mContext);
					// The codes are stored only after the device row has been inserted.
					infraredDao.insInfrareds(rfs);
				}
			} else {
				device = null;
			}
		}
		return device;
	}

}
