package com.zenlavex.lib.wiwo.i;

/**
 * 设备状态变化
 */
public interface IDeviceStatusChanged {

	void onOnOffChanged(String uid, int status);

	/**
	 * @param status 1 在线，0 离线
	 */
	void onOffLineChanged(String uid, int status);
}
