/*
 * Camera appliance that, when clicked while connected, looks up the discovered camera by the owner
 * device's name and posts it on the app's event bus.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;

import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.ElericApliasType;

public class CameraApliace extends ElericApliace {
	private CameraApliace(DeviceObjs deviceObjs) {
		super(ElericApliasType.CAMERAS.name());
		this.init();
		this.init(deviceObjs);
	}

	public CameraApliace(DeviceObjs deviceObjs, ElericApliasType type) {
		this(deviceObjs);
		this.init(deviceObjs, type);
	}

	public CameraApliace() {
		super(ElericApliasType.CAMERAS.name());
		this.init();
	}

	@Override
	public String getDescrbtion() {
		return "";
	}

	@Override
	public boolean getStatus() {
		return true;
	}

	@Override
	public void onClick(Activity activity) {
		if(isConnect()){
			// The found device must be a YingShiCamera or the cast throws; a null lookup result is
			// passed on to the bus as it is.
			YingShiCamera shiCamera = (YingShiCamera) ThirdPartDeviceManager.getInstance().getFoundDevice(owerDevice.getDeviceName());
	        CustomBusProvider.postCameraUpdate(shiCamera);
		}
	}

}
