/*
 * Controls a Wi-Fi socket through wiwo SocketControl and DeviceManage. isOpened queries
 * DeviceManage on every call and caches the answer in selected. open and shutdown send on/off and
 * set selected immediately. Both listener outcomes post a devices-updated event so views re-read
 * status.
 */
package com.renbenix.mainaplication.thirdpart;

import android.content.Context;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.util.DialogInfo;
import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.i.WifiSocketControlResult;
import com.zenlavex.lib.wiwo.model.DeviceManage;
import com.zenlavex.lib.wiwo.model.SocketControl;

public class OriboISwitch extends DeviceObjs implements ISwitchDevice {

	private Context context;
	private String uid;
	private SocketControl socketControl;
	private Device device;

	public OriboISwitch(Device device, Context context) {
		this(device.getUid(), context);
		this.device = device;
	}

	/**
	 * Leaves context, uid and socketControl unset, so switching needs one of the context
	 * constructors.
	 */
	public OriboISwitch(String deviceName) {
		super(deviceName);
	}

	public OriboISwitch(String deviceName, Context context) {
		super(deviceName, "", DeviceTypes.ORIBO);
		uid = deviceName;
		this.context = context;
		socketControl = new SocketControl(context);
		socketControl
				.setOnControlResultListener(new WifiSocketControlResult() {

					@Override
					public void onFailure(String uid, int errorCode) {
						LogManager.e(uid + "  " + errorCode);
						DialogInfo.showToast(uid + " " + errorCode);
						CustomBusProvider.postDevicesUpdated();
					}

					@Override
					public void onSuccess(String uid, int socketId) {
						LogManager.e(uid + "  " + socketId);
						CustomBusProvider.postDevicesUpdated();
					}
				});
		DeviceManage deviceManage = new DeviceManage(context);
		// A status of 1 means on; any other value counts as off.
		selected = deviceManage.getWifiSocketStatus(deviceName) == 1;

	}

	@Override
	public void changeStatus() {
		// Toggles from a fresh device query rather than the cached flag.
		if (isOpened())
			shutdown();
		else
			open();
	}

	@Override
	public boolean isSelected() {
		return isOpened();
	}

	@Override
	public boolean isOpened() {
		DeviceManage deviceManage = new DeviceManage(context);
		selected = deviceManage.getWifiSocketStatus(uid) == 1;
		return selected;
	}

	@Override
	public void open() {
		socketControl.on(uid);
		// Set before the result arrives; on failure the posted update lets the next isOpened read
		// correct it.
		selected = true;
	}

	@Override
	public void shutdown() {
		socketControl.off(uid);
		selected = false;
	}
}
