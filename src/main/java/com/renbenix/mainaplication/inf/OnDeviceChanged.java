/*
 * Callback reporting a device's updated attribute or its removal, by device name.
 */
package com.renbenix.mainaplication.inf;

public interface OnDeviceChanged {
	public void onDeviceUpdated(String deviceName, String name, String att);

	public void onDeviceRemoved(String deviceName);

}
