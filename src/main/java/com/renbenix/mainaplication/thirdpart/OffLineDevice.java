/*
 * Plain device record with a name, MAC and type, adding only a log of the type name on
 * construction.
 */
package com.renbenix.mainaplication.thirdpart;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;

public class OffLineDevice extends DeviceObjs {

	public OffLineDevice(String deviceName, String mac, DeviceTypes deviceType) {
		super(deviceName, mac, deviceType);
		LogManager.e(deviceType.getTypeName());
	}

}
