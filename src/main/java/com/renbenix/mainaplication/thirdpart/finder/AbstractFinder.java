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

	/**
	 * Finders written against start/onTick/stop get the DeviceKind calls mapped onto those: the
	 * first connect() starts, each later one is a tick, disconnect() stops, and sendCommand asks
	 * findDevice. Finders that implement connect/disconnect/sendCommand themselves bypass this.
	 */
	private boolean started;

	@Override
	public void connect() {
		if (!started) {
			started = start();
		} else {
			onTick();
		}
	}

	@Override
	public void disconnect() {
		started = false;
		stop();
	}

	@Override
	public boolean sendCommand(String type, String uid) {
		return findDevice(type, uid);
	}

	/**
	 * Returns whether the finder is running; false makes the next connect() try again.
	 */
	public boolean start() {
		return true;
	}

	public void onTick() {
	}

	public void stop() {
	}

	public boolean findDevice(String type, String uid) {
		return false;
	}

}
