package com.zenlavex.lib.wiwo.model;

/**
 * 设备管理操作 (主机 HostHelper、插座 SocketHelper)
 */
public interface DeviceHelper {

	void modifyPassword(String oldPassword, String newPassword, HostHelper.ModifyPasswordResult result);

	void modifyName(String name, HostHelper.ModifyNameResult result);

	void delete(HostHelper.DeleteResult result);

	void lock(HostHelper.LockResult result);

	void unLock(HostHelper.LockResult result);
}
