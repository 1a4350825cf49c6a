package com.renbenix.mainaplication;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's Application: the base one sets context, mBaseContext and mQueue; this adds the
 * main-thread handler and the instance that SDKs are given.
 */
public class MyApplication extends com.iii360.sup.common.base.MyApplication {
	public static Handler mHandler;
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mHandler = new Handler(Looper.getMainLooper());
	}
}
