/*
 * Maps numeric device type codes to infrared types and copies a Gateway's fields into a new
 * Device, choosing the device type from the product code that AppTool derives from the gateway
 * model.
 */
package com.zenlavex.lib.wiwo.util;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Gateway;

public class DeviceTool {

	public static int deviceType2IrType(int deviceType) {
		int irType = -1;
		// Only types 5, 6 and 18 have an IR type (0, 1 and 2); any other type gives -1.
		switch (deviceType) {
		case 5: {
			irType = 0;
		}
			break;
		case 6: {
			irType = 1;
		}
			break;
		case 18: {
			irType = 2;
		}
			break;
		default:
			break;
		}
		return irType;
	}


	/**
	 * 把网关信息转换成设备信息
	 * @param gateway
	 * @return
	 */
	public static Device gateway2Device(Gateway gateway) {
		Device device = null;
		if (gateway == null) {
			return null;
		}
		device = new Device();
		device.setUid(gateway.getUid());
		device.setRfid(gateway.getRfid());
		device.setName(gateway.getName());
		device.setModel(gateway.getModel());
		device.setLock(gateway.getDiscoverMode());

		int produce = AppTool.obtainProduct(gateway.getModel()) ;
		// Product 0 maps to type -1 and product 1 to 255; any other product leaves the type as
		// Device sets it.
		switch (produce) {
		case 0:
			device.setDeviceType(-1);
			break;
		case 1:
			device.setDeviceType(255);
			break;
		}


		return device;
	}

	/**
	 * Whether the device has cloud ir code.
	 * @param deviceType
	 * @return
	 */
	public static boolean hasCloudInfraredCode(int deviceType) {
		if (deviceType == 5 || deviceType == 6) {
			return true;
		}
		return false;
	}
}
