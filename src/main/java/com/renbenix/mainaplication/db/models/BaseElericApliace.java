/*
 * Generic appliance that, when connected, opens ApliaceContentActivity on click, and that
 * describes itself by its owning device's description plus an IR-device label.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;

import com.iii360.sup.common.base.MyApplication;
import com.renbenix.mainaplication.ApliaceContentActivity;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.R;

public class BaseElericApliace extends ElericApliace {

	/**
	 * The constructors chain so that init(), then init(deviceObjs), then init(deviceObjs, type)
	 * run in that order.
	 */
	public BaseElericApliace(DeviceObjs deviceObjs, ElericApliasType type) {
		this(deviceObjs, type.name());
		this.init(deviceObjs, type);
	}

	public BaseElericApliace(DeviceObjs deviceObjs, String deviceType) {
		this(deviceType);
		this.init(deviceObjs);
	}

	public BaseElericApliace(String deviceType) {
		super(deviceType);
		this.init();
	}
	@Override
	public void onClick(Activity activity) {
		if (isConnect() )
		{
			Intent intent = new Intent();
			intent.setClass(activity, ApliaceContentActivity.class);
			intent.putExtra("elericID", getId());
			activity.startActivity(intent);
		}
	}

	@Override
	public String getDescrbtion() {
		DeviceObjs dobj = ThirdPartDeviceManager
				.getInstance().getDevice(getMac());
		// Looks up the owning device by getMac(); when none is registered, a fixed fallback text
		// is returned instead of the labelled description.
		return dobj != null ? dobj.getDescription() + " "
				+ MyApplication.context.getString(R.string.ir_device) : "未知设备";
	}
	@Override
	public boolean getStatus() {

		return true;
	}

}
