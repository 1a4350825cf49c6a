/*
 * Package-private contract for an add-device flow: startConfig begins pairing and startAddDevice
 * may return the devices it found.
 */
package com.renbenix.mainaplication.thirdpart.config;

import com.renbenix.mainaplication.db.models.DeviceObjs;

import java.util.ArrayList;

interface AddDeviceInterface {
	void startConfig();

	public ArrayList<DeviceObjs> startAddDevice();
}
