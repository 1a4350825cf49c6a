package com.dexafree.materialList.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Stand-in for MaterialList's MainThreadBus: an otto Bus that hands everything to a wrapped bus
 * and delivers events posted from another thread on the main thread.
 */
public class MainThreadBus extends Bus {
	private final Bus mBus;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public MainThreadBus(Bus bus) {
		if (bus == null) {
			throw new NullPointerException("bus must not be null");
		}
		mBus = bus;
	}

	@Override
	public void register(Object object) {
		mBus.register(object);
	}

	@Override
	public void unregister(Object object) {
		mBus.unregister(object);
	}

	@Override
	public void post(final Object event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mBus.post(event);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mBus.post(event);
				}
			});
		}
	}
}
