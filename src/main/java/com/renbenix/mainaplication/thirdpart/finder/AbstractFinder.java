package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.iii360.sup.common.utl.BaseContext;
import com.renbenix.mainaplication.inf.DeviceKind;
import com.renbenix.mainaplication.inf.OnDeviceChanged;

public abstract class AbstractFinder implements DeviceKind {

	BaseContext baseContext = null;

	AbstractFinder(Context context) {
		baseContext = new BaseContext(context);
	}

	OnDeviceChanged listener;

	@Override
	public void setOnDeviceChangedListener(OnDeviceChanged onDeviceFind) {
		this.listener = onDeviceFind;
	}

	@Override
	public boolean sendData(byte[] data) {
		return false;
	}

	@Override
	public boolean isConnected() {
		return false;
	}

}
